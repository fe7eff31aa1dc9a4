/*
 * Runs the app once from the command line: main puts its arguments into system properties and runs
 * this class through JUnitCore, since Robolectric needs its test runner, and run reads them back.
 * run clicks pay, refund and clearing in that order, after each letting VRPayMeAppStandIn answer
 * with the same status, and prints the button label with the outcome.
 */
package com.tormetra.android.pos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here (not part of the test run): launches the launcher
 * activity of the app's manifest, types the amount, pays, refunds and clears, while the VR-pay:me
 * stand-in answers each request with the given status. Prints the screen's outcome after each step.
 * Arguments: amount, status (0 approves), and "uninstalled" to run without the VR-pay:me app.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.amount", args.length > 0 ? args[0] : "");
        // Defaults: an empty amount, status 0, and the payment app installed.
        System.setProperty("start.status", args.length > 1 ? args[1] : "0");
        System.setProperty("start.uninstalled", String.valueOf(args.length > 2 && "uninstalled".equals(args[2])));
        final Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 1 when run failed, after its traces went to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        final int status = Integer.getInteger("start.status");
        final VRPayMeAppStandIn vrPayMe = new VRPayMeAppStandIn();
        if (!Boolean.getBoolean("start.uninstalled")) {
            vrPayMe.install();
        }
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The class comes from the manifest's launcher entry, so whatever activity that entry
        // names is started.
        final Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ((TextView) screen.findViewById(R.id.amount)).setText(System.getProperty("start.amount"));
        for (int button : new int[] {R.id.pay, R.id.refund, R.id.clearing}) {
            screen.findViewById(button).performClick();
            // When a click sent no request, as with a blank amount or nothing to refund, answer
            // returns null and the loop goes on.
            vrPayMe.answer(status);
            System.out.println(((TextView) screen.findViewById(button)).getText() + ": "
                    + ((TextView) screen.findViewById(R.id.outcome)).getText());
        }
    }
}
