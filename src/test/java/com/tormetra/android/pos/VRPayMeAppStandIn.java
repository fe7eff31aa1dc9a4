/*
 * install registers an activity for the request scheme; takeRequest, answer and deliver then pass
 * each request and its result in turn. The approved payment ids are the shared state: a
 * cancellation checks them, and a clearing reports and empties them.
 */
package com.tormetra.android.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.vrpayment.vrpayme.lib.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VR-pay:me app, the card-reading app on the device, which is not rebuilt. Once
 * installed in Robolectric's package manager it takes the requests that the app sends
 * (vrpayme://operation?...) and answers each with a result uri, which Android delivers to the
 * activity that the app's manifest registers for the response scheme.
 */
public final class VRPayMeAppStandIn {

    private final Application application = RuntimeEnvironment.getApplication();
    /** Identifiers of the approved payments since the last data clearing. */
    private final List<String> payments = new ArrayList<>();

    public void install() {
        final ComponentName component = new ComponentName("de.vrpayment.vrpayme", "de.vrpayment.vrpayme.RequestActivity");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because startActivity adds it to every implicit intent;
        // without it nothing resolves.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Request.REQUEST_SCHEME);
        // IfNotPresent lets install run more than once.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The next request that the app sent to the VR-pay:me app, or null. */
    public Uri takeRequest() {
        Intent intent;
        // Started intents of other schemes are taken and dropped, so each call moves further
        // through the queue.
        while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
            if (Request.REQUEST_SCHEME.equals(intent.getScheme())) {
                return intent.getData();
            }
        }
        return null;
    }

    /**
     * Answers the next request with the given status: a payment with its amount and id and a
     * girocard receipt, a cancellation of a payment it took, a data clearing of the payments since the last one.
     * Returns the result uri, or null when no request came.
     */
    public Uri answer(int status) {
        final Uri request = takeRequest();
        if (request == null) {
            return null;
        }
        final String operation = request.getHost();
        // The result goes to the request's responseScheme, with authority result and the operation
        // as path, for example path payment for a payment request.
        final Uri.Builder result = new Uri.Builder().scheme(request.getQueryParameter("responseScheme"))
                .authority("result").path(operation);
        final String amount = request.getQueryParameter("amount");
        if ("payment".equals(operation)) {
            final String id = request.getQueryParameter("id");
            // The card data and receipt are added whatever the status, but only an approved
            // payment is recorded.
            result.appendQueryParameter("amount", amount).appendQueryParameter("identifier", id)
                    .appendQueryParameter("cardBrand", "girocard").appendQueryParameter("cardType", "girocard")
                    .appendQueryParameter("maskedPan", "XXXXXXXXXXXX4711")
                    .appendQueryParameter("customerReceipt", "Kundenbeleg " + id + ": " + amount + " Cent");
            if (status == 0) {
                payments.add(id);
            }
        } else if ("cancellation".equals(operation) && status == 0
                && !payments.contains(request.getQueryParameter("identifier"))) {
            status = 1;
        } else if ("clearing".equals(operation) && status == 0) {
            result.appendQueryParameter("receipt", "Tagesabschluss: " + payments.size() + " Zahlungen");
            // clearedIdentifiers is left out when there is nothing to clear, but the receipt still
            // counts 0.
            if (!payments.isEmpty()) {
                result.appendQueryParameter("clearedIdentifiers", String.join(",", payments));
            }
            // Emptied only on an approved clearing, so a declined one keeps the payments for the
            // next.
            payments.clear();
        }
        // The status is appended last, to every result.
        return deliver(result.appendQueryParameter("status", String.valueOf(status)).build());
    }

    /** Sends a result uri to the activity that the app registers for it. */
    public Uri deliver(Uri result) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, result);
        // Resolved through the package manager, so the result reaches whichever activity the app's
        // manifest registers for the scheme, as a new instance.
        final ResolveInfo handler = application.getPackageManager().resolveActivity(intent, 0);
        try {
            Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
