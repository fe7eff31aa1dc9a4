/*
 * Drives CheckoutActivity as a user would: types an amount, clicks a button, lets
 * VRPayMeAppStandIn answer the request the click sent, and reads the outcome text. A click only
 * sends a request, and the screen changes once answer delivers the result, so most checks follow
 * an answer call. The tests cover approved and declined payments and refunds, a blank amount, a
 * device without the payment app, a provider used from a plain activity, and the data clearing.
 */
package com.tormetra.android.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tormetra.android.pos.payment.PSPCheckoutParams;
import com.tormetra.android.pos.payment.PSPRefundParams;
import com.tormetra.android.pos.payment.PaymentServiceProviderBase;
import com.tormetra.android.pos.payment.vrpay.VRPayPaymentServiceProvider;
import com.tormetra.base.pojo.Paymentserviceprovider;
import com.tormetra.base.pojo.ProductorderPaymenttype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    /**
     * A new instance for each test, so payments recorded in one test never reach another test's
     * clearing.
     */
    private final VRPayMeAppStandIn vrPayMe = new VRPayMeAppStandIn();
    private CheckoutActivity screen;

    @Test
    public void cardPaymentIsRecordedOnTheOrderPayment() {
        launch(true);
        click(R.id.pay, "19.99");
        // The answer echoes the request's amount, so this shows 19.99 sent as 1999.
        assertEquals("1999", vrPayMe.answer(0).getQueryParameter("amount"));

        ProductorderPaymenttype payment = screen.lastPayment;
        // The card brand in the answer maps to the debit payment type.
        assertEquals(Long.valueOf(PaymentServiceProviderBase.PAYMENTTYPE_ID_DEBITCARD), payment.getPaymenttype_id());
        assertEquals(Long.valueOf(CheckoutActivity.VRPAY_PROVIDER_ID), payment.getPaymentserviceprovider_id());
        assertEquals("girocard", payment.getCashlesslabel());
        assertEquals("Bezahlt mit girocard, Transaktion " + payment.getPaymenttransactioncode() + "\n"
                + payment.getProvidercustomerreceipt(), outcome());
    }

    @Test
    public void declinedPaymentShowsTheStatusAndKeepsNothing() {
        launch(true);
        click(R.id.pay, "5");
        vrPayMe.answer(1);

        assertEquals("VR-Pay:Me Fehler 1: DECLINED", outcome());
        // Read from the order's payment, because lastPayment is only set on success.
        ProductorderPaymenttype payment = screen.productorder.getProductorderpayments().get(0);
        assertNull(payment.getPaymenttransactioncode());
        assertNull(payment.getPaymentserviceprovider_id());
        assertNull(screen.lastPayment);
    }

    @Test
    public void checkoutFromAnActivityWithoutTheCallbackIsCompletedByTheProvider() {
        // The provider is used from a plain Activity, which is no IPaymentCheckoutDoneCallback,
        // and still writes the result into the payment.
        vrPayMe.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Paymentserviceprovider vrPay = new Paymentserviceprovider();
        vrPay.setId(CheckoutActivity.VRPAY_PROVIDER_ID);
        ProductorderPaymenttype payment = new ProductorderPaymenttype();
        payment.setTotal(7.0);
        VRPayPaymentServiceProvider provider = new VRPayPaymentServiceProvider(null);

        provider.checkout(new PSPCheckoutParams(activity, vrPay, payment, null, "Karte", "tx-7"));
        vrPayMe.answer(0);
        assertEquals(Long.valueOf(CheckoutActivity.VRPAY_PROVIDER_ID), payment.getPaymentserviceprovider_id());

        provider.checkout(new PSPCheckoutParams(activity, vrPay, payment, null, "Karte", "tx-8"));
        // A declined checkout of the same payment clears the provider id and the receipt that the
        // approved one set.
        vrPayMe.answer(1);
        assertNull(payment.getPaymentserviceprovider_id());
        assertNull(payment.getProvidercustomerreceipt());
    }

    @Test
    public void emptyAmountOrMissingAppPaysNothing() {
        launch(false);
        assertEquals("Bitte einen Betrag eingeben.", click(R.id.pay, " "));
        // A blank amount sends no request at all.
        assertNull(vrPayMe.takeRequest());

        // Without the payment app the error shows at once, with no answer needed, and the pay
        // button is enabled again, which only onPaymentCheckoutDone does.
        assertEquals("No app takes vrpayme://payment requests.", click(R.id.pay, "5"));
        assertNull(screen.productorder.getProductorderpayments().get(0).getPaymentserviceprovider_id());
        assertTrue(screen.findViewById(R.id.pay).isEnabled());
    }

    @Test
    public void refundCancelsTheLastPaymentAndClearsItsReceipt() {
        launch(true);
        click(R.id.pay, "12.50");
        vrPayMe.answer(0);
        // Kept here because a successful refund sets lastPayment to null.
        ProductorderPaymenttype payment = screen.lastPayment;

        click(R.id.refund, null);
        // VRPayMeAppStandIn approves it because it recorded this payment's identifier.
        vrPayMe.answer(0);
        assertEquals("Zahlung storniert.", outcome());
        assertNull(payment.getProvidercustomerreceipt());
        assertNull(screen.lastPayment);
    }

    @Test
    public void declinedOrUnstartableRefundShowsTheError() {
        launch(true);
        click(R.id.pay, "12.50");
        vrPayMe.answer(0);

        click(R.id.refund, null);
        vrPayMe.answer(1);
        assertEquals("Fehler bei der Stornierung", outcome());
        // A declined refund keeps the receipt and lastPayment, so another refund can follow.
        assertTrue(screen.lastPayment.getProvidercustomerreceipt() != null);

        // A null context fails before any request is sent, and the message reaches the screen
        // directly.
        new VRPayPaymentServiceProvider(null).refundPayment(new PSPRefundParams(null, screen.lastPayment, null), screen);
        assertEquals("VR-pay:me cancellation could not be started.", outcome());
    }

    @Test
    public void dataClearingShowsTheReceiptAndClearedIdentifiers() {
        launch(true);
        // A decimal comma is accepted.
        click(R.id.pay, "3,20");
        vrPayMe.answer(0);

        click(R.id.clearing, null);
        vrPayMe.answer(0);
        // The cleared identifier equals the payment's transaction code, so the id sent with the
        // payment comes back as its transaction code.
        assertEquals("Tagesabschluss: 1 Zahlungen\nAbgerechnet: " + screen.lastPayment.getPaymenttransactioncode(), outcome());
    }

    /** Launches the app's launcher activity, with or without the VR-pay:me app on the device. */
    private void launch(boolean vrPayMeInstalled) {
        if (vrPayMeInstalled) {
            vrPayMe.install();
        }
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Checks that the manifest's launcher is CheckoutActivity before building it with that
        // intent.
        assertEquals(CheckoutActivity.class.getName(), launch.getComponent().getClassName());
        screen = Robolectric.buildActivity(CheckoutActivity.class, launch).setup().get();
    }

    private String click(int button, String amount) {
        // A null amount leaves the field as it is, for buttons that read none.
        if (amount != null) {
            ((TextView) screen.findViewById(R.id.amount)).setText(amount);
        }
        screen.findViewById(button).performClick();
        return outcome();
    }

    private String outcome() {
        return ((TextView) screen.findViewById(R.id.outcome)).getText().toString();
    }
}
