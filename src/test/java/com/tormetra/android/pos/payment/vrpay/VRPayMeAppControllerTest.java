/*
 * Robolectric tests for the VRPayMeAppController singleton. Each begin call returns a future for
 * one VR-pay:me operation, and a later result deeplink completes that future. A test installs
 * vrPayMe so that start can resolve the outgoing vrpayme intent, then reads the sent request back
 * with takeRequest. It feeds a result uri through deliver and checks what the future holds.
 * Amounts arrive in cents and reach the results divided by 100, while a missing uri, an unknown
 * path or status, or a missing app must end up as the future's exception cause.
 */
package com.tormetra.android.pos.payment.vrpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tormetra.android.pos.VRPayMeAppStandIn;

import de.vrpayment.vrpayme.lib.AppNotInstalledException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class VRPayMeAppControllerTest {

    /**
     * The Robolectric application serves as the Context that the start calls need.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * One shared instance serves every test, and each test settles every future it begins, because
     * a begin while one is pending throws IllegalStateException.
     */
    private final VRPayMeAppController controller = VRPayMeAppController.Companion.getInstance();
    private final VRPayMeAppStandIn vrPayMe = new VRPayMeAppStandIn();

    @Test
    public void syncResultWithItsNestedPaymentReachesTheFuture() throws Exception {
        // Without install no activity resolves the request intent, and start reports failure, as
        // the last test shows.
        vrPayMe.install();
        CompletableFuture<VRPayMeAppResult> future = controller.beginSync();
        // The request uri's host is the operation name, so a sync request has host sync.
        assertTrue(controller.startSync(application).getSuccess());
        assertEquals("sync", vrPayMe.takeRequest().getHost());

        // The path segment sync picks the operation, and result=payment makes the same query's
        // payment values fill the nested payment, so amount 1999 cents becomes 19.99.
        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/sync?status=0&id=s-1&result=payment&amount=1999&identifier=tx-1"));

        VRPayMeAppResultSync sync = future.get().getSync();
        assertEquals("s-1", sync.getId());
        assertEquals(19.99, sync.getPayment().getAmount(), 0);
        assertEquals("tx-1", sync.getPayment().getIdentifier());
        // Only the nested result named by the result value is set, so the other two stay null.
        assertNull(sync.getCancellation());
        assertNull(sync.getDataClearing());
    }

    @Test
    public void appStatusResultReachesTheFuture() throws Exception {
        vrPayMe.install();
        CompletableFuture<VRPayMeAppResult> future = controller.beginAppStatus();
        assertTrue(controller.startAppStatus(application).getSuccess());
        assertEquals("appStatus", vrPayMe.takeRequest().getHost());

        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/appStatus?status=0&id=terminal-7"));

        VRPayMeAppResultAppStatus appStatus = future.get().getAppStatus();
        assertEquals(0, appStatus.getStatus());
        assertEquals("SUCCESS", appStatus.getStatusName());
        assertEquals("terminal-7", appStatus.getId());
    }

    @Test
    public void refundResultCompletesThePendingRefund() throws Exception {
        // No install or start happens here, because deliver completes the pending refund on its
        // own.
        CompletableFuture<VRPayMeAppResult> future = controller.beginRefund();

        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/refund?status=1&amount=500&identifier=tx-2"));

        VRPayMeAppResultRefund refund = future.get().getRefund();
        // status=1 maps to DECLINED and 500 cents to 5.0, and a refund fills only the refund
        // field, so getPayment stays null.
        assertEquals("DECLINED", refund.getStatusName());
        assertEquals(5.0, refund.getAmount(), 0);
        assertNull(future.get().getPayment());
    }

    @Test
    public void deeplinkWithoutUriUnknownPathOrStatusFailsThePendingOperation() {
        CompletableFuture<VRPayMeAppResult> noUri = controller.beginSync();
        // The result activity, opened with an ACTION_VIEW intent that carries no data uri, fails
        // the pending sync instead of completing it.
        Robolectric.buildActivity(VRPaymeDeeplinkResultActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        assertFailsWith(IllegalArgumentException.class, noUri);

        CompletableFuture<VRPayMeAppResult> unknownPath = controller.beginSync();
        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/unknown?status=0"));
        assertFailsWith(IllegalArgumentException.class, unknownPath);

        CompletableFuture<VRPayMeAppResult> unknownStatus = controller.beginSync();
        // 99 matches no known status code, so parsing throws and the pending sync fails with that
        // exception.
        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/sync?status=99"));
        assertFailsWith(IllegalArgumentException.class, unknownStatus);
    }

    @Test
    public void secondBeginWhilePendingThrowsAndResultWithNothingPendingIsIgnored() throws Exception {
        CompletableFuture<VRPayMeAppResult> first = controller.beginAppStatus();
        // A second begin of the same operation while the first is pending throws and leaves the
        // first future intact.
        assertThrows(IllegalStateException.class, controller::beginAppStatus);
        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/appStatus?status=0&id=first"));
        assertEquals("first", first.get().getAppStatus().getId());

        CompletableFuture<VRPayMeAppResult> sync = controller.beginSync();
        // An appStatus result that arrives with only a sync pending is dropped, and the sync stays
        // open.
        vrPayMe.deliver(Uri.parse("wiconnectvrpayme://result/appStatus?status=0&id=late"));
        assertFalse(sync.isDone());
        // Failing the sync clears it as pending, so a later test can begin one.
        controller.failSync(new IllegalStateException("test over"));
    }

    @Test
    public void startWithoutTheAppInstalledFails() {
        CompletableFuture<VRPayMeAppResult> future = controller.beginAppStatus();
        // vrPayMe is not installed here, so the failure comes back inside the start result rather
        // than as a thrown exception.
        VRPaymeStartRequestResult start = controller.startAppStatus(application);
        assertFalse(start.getSuccess());
        assertTrue(start.getT() instanceof AppNotInstalledException);
        // Passing the error on fails the future and clears the pending appStatus.
        controller.failAppStatus(start.getT());
        assertFailsWith(AppNotInstalledException.class, future);
    }

    /**
     * get wraps an exceptional completion in ExecutionException, so the check is made on its
     * cause, and the cause's text becomes the failure message.
     */
    private static void assertFailsWith(Class<? extends Throwable> type, CompletableFuture<?> future) {
        ExecutionException failure = assertThrows(ExecutionException.class, future::get);
        assertTrue(failure.getCause().toString(), type.isInstance(failure.getCause()));
    }
}
