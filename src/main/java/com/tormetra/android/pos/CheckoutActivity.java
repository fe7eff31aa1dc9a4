/*
 * Lets the user pay the typed amount by card, refund the last paid payment and run the data
 * clearing, showing each outcome in the outcome text view. pay builds a new order with one
 * payment, disables the pay button and starts the checkout; onPaymentCheckoutDone re-enables it,
 * completes the response and sets lastPayment on success. refund hands lastPayment to
 * refundPayment, answered in onSuccess or onError, and the clearing answer comes to onResult or
 * onError(Throwable). productorder and lastPayment are the state these calls share.
 */
package com.tormetra.android.pos;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.pos.payment.IPaymentCheckoutDoneCallback;
import com.tormetra.android.pos.payment.IPaymentServiceProvider;
import com.tormetra.android.pos.payment.PSPCheckoutParams;
import com.tormetra.android.pos.payment.PSPCheckoutResponse;
import com.tormetra.android.pos.payment.PSPRefundParams;
import com.tormetra.android.pos.payment.PSPRefundResponse;
import com.tormetra.android.pos.payment.PSPRefundResponseCallback;
import com.tormetra.android.pos.payment.vrpay.VRPayMeAppResult;
import com.tormetra.android.pos.payment.vrpay.VRPayMeAppResultDataClearing;
import com.tormetra.android.pos.payment.vrpay.VRPayPaymentServiceProvider;
import com.tormetra.base.pojo.Paymentserviceprovider;
import com.tormetra.base.pojo.PaymentserviceproviderSetting;
import com.tormetra.base.pojo.Productorder;
import com.tormetra.base.pojo.ProductorderPaymenttype;

import java.util.UUID;

/**
 * Checkout screen: takes a card payment of the entered amount through VR-pay:me, refunds the last
 * paid payment and runs the end-of-day data clearing.
 */
public class CheckoutActivity extends AppCompatActivity implements IPaymentCheckoutDoneCallback,
        PSPRefundResponseCallback, VRPayPaymentServiceProvider.DataClearingCallback {

    /** Id of the VR-pay:me payment service provider. */
    static final long VRPAY_PROVIDER_ID = 1;

    /**
     * Its id is set in onCreate and copied into every checkout response, so a paid payment carries
     * it as paymentserviceprovider_id.
     */
    private final Paymentserviceprovider paymentserviceprovider = new Paymentserviceprovider();
    /**
     * One provider serves pay, refund and clearing for the whole life of the screen.
     */
    private final VRPayPaymentServiceProvider provider = new VRPayPaymentServiceProvider(new PaymentserviceproviderSetting());
    /** The order of the running or last checkout. */
    Productorder productorder;
    /** The last paid payment, until it is refunded. */
    ProductorderPaymenttype lastPayment;
    private EditText amount;
    private Button pay;
    private TextView outcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        paymentserviceprovider.setId(VRPAY_PROVIDER_ID);
        amount = findViewById(R.id.amount);
        pay = findViewById(R.id.pay);
        outcome = findViewById(R.id.outcome);
        pay.setOnClickListener(v -> pay());
        findViewById(R.id.refund).setOnClickListener(v -> refund());
        // The activity is passed twice, as the first argument and as the DataClearingCallback
        // whose onResult or onError(Throwable) gets the answer.
        findViewById(R.id.clearing).setOnClickListener(v -> provider.dataClearing(this, this));
    }

    private void pay() {
        // Trimmed, with a decimal comma turned into a point: " 3,20 " becomes "3.20", read as 3.2.
        final String total = amount.getText().toString().trim().replace(',', '.');
        // A blank field ends here, with no new order and no request.
        if (total.isEmpty()) {
            outcome.setText(R.string.amount_missing);
            return;
        }
        final ProductorderPaymenttype payment = new ProductorderPaymenttype();
        payment.setTotal(Double.valueOf(total));
        // Each pay replaces the order, so productorder holds the newest checkout with exactly one
        // payment.
        productorder = new Productorder();
        productorder.getProductorderpayments().add(payment);
        // One checkout at a time: the response only reaches this screen with the running order.
        pay.setEnabled(false);
        // The last argument is a fresh random UUID, so no two checkouts share it.
        provider.checkout(new PSPCheckoutParams(this, paymentserviceprovider, payment, null,
                getString(R.string.pay), UUID.randomUUID().toString()));
    }

    @Override
    public void onPaymentCheckoutDone(IPaymentServiceProvider provider, PSPCheckoutResponse response) {
        // Re-enabled first, so the button comes back after a failure as well as after a success.
        pay.setEnabled(true);
        // Order and provider id go in before onCheckoutDone, which takes the result over into the
        // order payment; provider here is the parameter, shadowing the field.
        response.setProductorder(productorder);
        response.setPaymentServiceProviderId(paymentserviceprovider.getId());
        if (provider.onCheckoutDone(response)) {
            // The order's only payment, added in pay.
            lastPayment = productorder.getProductorderpayments().get(0);
            outcome.setText(getString(R.string.paid, lastPayment.getCashlesslabel(),
                    lastPayment.getPaymenttransactioncode(), lastPayment.getProvidercustomerreceipt()));
        } else {
            outcome.setText(response.getErrorMessage());
        }
    }

    private void refund() {
        // Null before the first paid payment and again after a successful refund.
        if (lastPayment == null) {
            outcome.setText(R.string.nothing_to_refund);
            return;
        }
        provider.refundPayment(new PSPRefundParams(this, lastPayment, null), this);
    }

    @Override
    public void onSuccess(PSPRefundResponse response) {
        if (response.isSuccess()) {
            // Cleared only on success, so a declined refund can be tried again.
            lastPayment = null;
            outcome.setText(R.string.refunded);
        } else {
            outcome.setText(response.getMessage());
        }
    }

    @Override
    public void onError(PSPRefundResponse response) {
        outcome.setText(response.getMessage());
    }

    @Override
    public void onResult(VRPayMeAppResult result) {
        // A null result and a result without clearing data both take the failure branch, with a
        // null status name.
        final VRPayMeAppResultDataClearing clearing = (result != null) ? result.getDataClearing() : null;
        if (clearing != null && clearing.getStatus() == 0) {
            final String[] identifiers = clearing.getClearedIdentifiers();
            // Identifiers are joined with ", ": {"a", "b"} shows as "a, b", and none shows as an
            // empty string.
            outcome.setText(getString(R.string.cleared, clearing.getReceipt(),
                    identifiers != null ? String.join(", ", identifiers) : ""));
        } else {
            outcome.setText(getString(R.string.clearing_failed, clearing != null ? clearing.getStatusName() : null));
        }
    }

    @Override
    public void onError(Throwable error) {
        // Reached when the clearing could not be done at all; refund errors go to
        // onError(PSPRefundResponse).
        outcome.setText(error.getMessage());
    }
}
