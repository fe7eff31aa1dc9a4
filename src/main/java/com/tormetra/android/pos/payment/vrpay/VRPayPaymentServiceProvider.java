/*
 * Connects the till's payment flow to the VR-Pay:Me payment app through one shared controller
 * instance. Checkout, data clearing and refund each start a controller call and react in
 * whenComplete when it finishes. Checkout results are written onto the payment line in the
 * checkout params. Completion goes to the activity if it implements the done callback, otherwise
 * to onCheckoutDone, which fills or clears provider fields by whether an error message is set.
 * Refunds run as a cancellation of the original transaction and report through the refund
 * callback.
 */
package com.tormetra.android.pos.payment.vrpay;

import android.app.Activity;
import android.content.Context;

import com.tormetra.android.json.gson.WiGson;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.payment.IPaymentCheckoutDoneCallback;
import com.tormetra.android.pos.payment.IPaymentServiceProvider;
import com.tormetra.android.pos.payment.PSPCheckoutParams;
import com.tormetra.android.pos.payment.PSPCheckoutResponse;
import com.tormetra.android.pos.payment.PSPInitParams;
import com.tormetra.android.pos.payment.PSPLoginParams;
import com.tormetra.android.pos.payment.PSPRefundParams;
import com.tormetra.android.pos.payment.PSPRefundResponse;
import com.tormetra.android.pos.payment.PSPRefundResponseCallback;
import com.tormetra.android.pos.payment.PaymentServiceProviderBase;
import com.tormetra.base.pojo.PaymentserviceproviderSetting;
import com.tormetra.base.pojo.Productorder;
import com.tormetra.base.pojo.ProductorderPaymenttype;

/**
 * VR-Pay:Me Intergration über Forecourt-API (Payment App)
 */
public class VRPayPaymentServiceProvider extends PaymentServiceProviderBase {

    private static final String LOGTAG = VRPayPaymentServiceProvider.class.getName();

    /**
     * Value returned by getServiceProviderTag to identify this provider.
     */
    public static final String VRPAY_TAG = "vrpay";

    private final PaymentserviceproviderSetting setting;

    public VRPayPaymentServiceProvider(PaymentserviceproviderSetting setting) {
        this.setting = setting;
    }

    @Override
    public String getServiceProviderTag() {
        return VRPAY_TAG;
    }

    @Override
    public void init(PSPInitParams params) {
    }

    @Override
    public boolean isConnectedViaWiConnectAppBluetooth() {
        return false;
    }

    @Override
    public void checkout(PSPCheckoutParams params) {
        final Double total = params.getPayment().getTotal();
        final String paymenttransactionCode = params.getId();
        final VRPayMeAppController controller = VRPayMeAppController.Companion.getInstance();
        try {
            controller
                    .beginPayment(params.getActivity(), total, null, null, paymenttransactionCode,
                            null, null, params.getId())
                    .whenComplete((result, error) -> {
                        // Runs when the controller call finishes, which may be after checkout has
                        // returned. A non-null error takes precedence over any result.
                        if (error != null) {
                            onCheckoutError(params, error);
                        } else {
                            onCheckoutResult(params, result);
                        }
                    });
        } catch (Throwable exception) {
            // Catches Throwable so that a failure while starting the call, not only one reported
            // later, still ends in a checkout response.
            onCheckoutError(params, exception);
        }
    }

    /**
     * Success needs a payment part with status 0. Anything else becomes an error response,
     * including a null result, a result of another kind or a non-zero status.
     */
    private void onCheckoutResult(PSPCheckoutParams params, VRPayMeAppResult result) {
        WiLog.d(LOGTAG, "onCheckoutResult: result = " + WiGson.getGson().toJson(result));
        PSPCheckoutResponse response = new PSPCheckoutResponse();
        VRPayMeAppResultPayment payment = (result != null) ? result.getPayment() : null;
        if (payment != null && 0 == payment.getStatus()) {
            final ProductorderPaymenttype paymenttype = params.getPayment();
            // The provider's identifier becomes the transaction code that refundPayment later
            // cancels. The card brand picks the payment type id.
            paymenttype.setPaymenttransactioncode(payment.getIdentifier());
            paymenttype.setPaymenttype_id(evaluatePaymenttypeByString(payment.getCardBrand()));
            if (payment.getCardType() != null) {
                paymenttype.setCashlesslabel(payment.getCardType());
            } else {
                paymenttype.setCashlesslabel(CARD_TYPE_UNKNOWN);
            }
            final String customerReceipt = payment.getCustomerReceipt();
            paymenttype.setProvidercustomerreceipt(customerReceipt);
            WiLog.d(LOGTAG, "onCheckoutResult: customerReceipt: " + customerReceipt);
        } else {
            // Uses the result's own message unless it is null or empty. Otherwise it builds one
            // from the payment status, so status 7 with name N gives "VR-Pay:Me Fehler 7: N", or
            // the bare prefix when there is no payment part.
            String errorMessage = (result != null) ? result.getErrorMessage() : null;
            if (errorMessage == null || errorMessage.isEmpty()) {
                if (payment != null) {
                    errorMessage = "VR-Pay:Me Fehler " + payment.getStatus() + ": " + payment.getStatusName();
                } else {
                    errorMessage = "VR-Pay:Me Fehler";
                }
            }
            response.setErrorMessage(errorMessage);
        }
        // An activity that implements the callback takes over completion. Otherwise the response
        // gets an order holding this payment and the provider id, and onCheckoutDone below handles
        // it. A successful response carries no error message, and that is what onCheckoutDone
        // checks.
        final Activity activity = params.getActivity();
        if (activity instanceof IPaymentCheckoutDoneCallback) {
            ((IPaymentCheckoutDoneCallback) activity).onPaymentCheckoutDone(this, response);
        } else {
            final Productorder productorder = new Productorder();
            productorder.getProductorderpayments().add(params.getPayment());
            response.setProductorder(productorder);
            response.setPaymentServiceProviderId(params.getPaymentserviceproviderId());
            onCheckoutDone(response);
        }
    }

    /**
     * Completes in the same two ways as onCheckoutResult, with the throwable's message as the
     * error message.
     */
    private void onCheckoutError(PSPCheckoutParams params, Throwable error) {
        WiLog.e(LOGTAG, "onCheckoutError", error);
        PSPCheckoutResponse response = new PSPCheckoutResponse();
        response.setErrorMessage(error.getMessage());
        final Activity activity = params.getActivity();
        if (activity instanceof IPaymentCheckoutDoneCallback) {
            ((IPaymentCheckoutDoneCallback) activity).onPaymentCheckoutDone(this, response);
        } else {
            final Productorder productorder = new Productorder();
            productorder.getProductorderpayments().add(params.getPayment());
            response.setProductorder(productorder);
            response.setPaymentServiceProviderId(params.getPaymentserviceproviderId());
            onCheckoutDone(response);
        }
    }

    @Override
    public boolean onCheckoutDone(PSPCheckoutResponse response) {
        // Expects the paid line at index 0, as both handlers above arrange. An empty list would
        // throw IndexOutOfBoundsException.
        final ProductorderPaymenttype paymenttype = response.getProductorder().getProductorderpayments().get(0);
        // Any non-null message, even an empty one, counts as failure. The transaction code,
        // provider id and both receipts are then cleared and false is returned.
        if (response.getErrorMessage() != null) {
            paymenttype.setPaymenttransactioncode(null);
            paymenttype.setPaymentserviceprovider_id(null);
            paymenttype.setProvidercustomerreceipt(null);
            paymenttype.setProvidermerchantreceipt(null);
            return false;
        } else {
            // On success only the provider id is copied. The transaction code and receipt set in
            // onCheckoutResult stay as they are.
            paymenttype.setPaymentserviceprovider_id(response.getPaymentServiceProviderId());
        }
        return true;
    }

    /**
     * Receives the outcome of dataClearing, either the raw result or the error.
     */
    public interface DataClearingCallback {
        void onResult(VRPayMeAppResult result);
        void onError(Throwable error);
    }

    /**
     * Starts a data clearing in the payment app and hands the result on unchanged. A failure while
     * starting the call also goes to onError.
     */
    public void dataClearing(Context context, DataClearingCallback callback) {
        final VRPayMeAppController controller = VRPayMeAppController.Companion.getInstance();
        try {
            controller
                    .beginDataClearing(context)
                    .whenComplete((result, error) -> {
                        if (error != null) {
                            callback.onError(error);
                        } else {
                            callback.onResult(result);
                        }
                    });
        } catch (Throwable exception) {
            callback.onError(exception);
        }
    }

    @Override
    public PSPRefundResponseCodes mapRefundResponseToResponseCode(String refundResponse) {
        // No string mapping is done here; onReversalResult sets the response code directly.
        return null;
    }

    @Override
    public boolean supportsRecovery() {
        return false;
    }

    @Override
    public boolean needsCardForRefund() {
        return true;
    }

    @Override
    public void refundPayment(PSPRefundParams params, PSPRefundResponseCallback callback) {
        // Refunds by cancelling the original transaction. The amount is the line's total, or 0
        // when the total is null. The identifier is the transaction code stored at checkout.
        final ProductorderPaymenttype paymentToRefund = params.getPaymentToRefund();
        final double amount = paymentToRefund.getTotal() != null ? paymentToRefund.getTotal() : 0d;
        final String identifier = paymentToRefund.getPaymenttransactioncode();
        WiLog.d(LOGTAG, "refundPayment: amount = " + amount + ", identifier = " + identifier);
        final VRPayMeAppController controller = VRPayMeAppController.Companion.getInstance();
        try {
            controller
                    .beginCancellation(params.getContext(), amount, identifier)
                    .whenComplete((result, error) -> {
                        // A non-null error goes to onReversalError; otherwise the result, even a
                        // failed cancellation, goes to onReversalResult.
                        if (error != null) {
                            onReversalError(error, callback);
                        } else {
                            onReversalResult(params, result, callback);
                        }
                    });
        } catch (Throwable exception) {
            onReversalError(exception, callback);
        }
    }

    private void onReversalResult(PSPRefundParams params, VRPayMeAppResult result, PSPRefundResponseCallback callback) {
        // Starts as FAILED; only a cancellation part with status 0 switches it to SUCCESS.
        String responseCode = PSPRefundResponseCodes.FAILED.toString();
        boolean success = false;
        VRPayMeAppResultCancellation cancellation = (result != null) ? result.getCancellation() : null;
        String message;
        if (cancellation != null && 0 == cancellation.getStatus()) {
            responseCode = PSPRefundResponseCodes.SUCCESS.toString();
            success = true;
            message = null;
            ProductorderPaymenttype productorderPaymenttype = params.getPaymentToRefund();
            if (productorderPaymenttype != null) {
                // After a successful cancellation, the provider receipts stored on the refunded
                // line are cleared.
                productorderPaymenttype.setProvidercustomerreceipt(null);
                productorderPaymenttype.setProvidermerchantreceipt(null);
            }
        } else {
            // Same fallback as in checkout: the result's own message unless it is null or empty,
            // then a fixed cancellation error text.
            message = (result != null) ? result.getErrorMessage() : null;
            if (message == null || message.isEmpty()) {
                message = "Fehler bei der Stornierung";
            }
        }
        final PSPRefundResponse response = new PSPRefundResponse(success, responseCode, message, null, params.getActionOnRefundFailed(), null);
        // Failed cancellations are also delivered through onSuccess, with success false. onError
        // is used only when the call itself threw or completed with an error.
        callback.onSuccess(response);
    }

    private void onReversalError(Throwable error, PSPRefundResponseCallback callback) {
        WiLog.e(LOGTAG, "onReversalError: ", error);
        // Wraps the throwable in a refund response for the error path.
        callback.onError(new PSPRefundResponse(error));
    }

    @Override
    public void login(PSPLoginParams params) {}

    @Override
    public boolean isLoggedin() {
        // Reports logged in unconditionally, since login does nothing for this provider.
        return true;
    }

    @Override
    public void onLoginDone(Context context) {}

    @Override
    public void logout() {}

    @Override
    public String getMerchantCode(){
        return null;
    }

    @Override
    public String getReceiptUri(String s) {
        return null;
    }

}
