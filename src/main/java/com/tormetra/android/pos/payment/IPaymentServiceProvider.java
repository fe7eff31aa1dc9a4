/*
 * Contract that CheckoutActivity drives: checkout starts a payment whose outcome returns through
 * IPaymentCheckoutDoneCallback, after which onCheckoutDone records it; refundPayment answers
 * through a PSPRefundResponseCallback.
 */
package com.tormetra.android.pos.payment;

import android.content.Context;

/**
 * A payment service provider: takes card payments (checkout), refunds them and logs in where it
 * needs to.
 */
public interface IPaymentServiceProvider {

    String getServiceProviderTag();

    void init(PSPInitParams params);

    boolean isConnectedViaWiConnectAppBluetooth();

    void checkout(PSPCheckoutParams params);

    /**
     * Returns true when the checkout succeeded and its result was taken over by the order payment.
     */
    boolean onCheckoutDone(PSPCheckoutResponse response);

    /**
     * Gives SUCCESS or FAILED for a provider's refund answer text.
     */
    PaymentServiceProviderBase.PSPRefundResponseCodes mapRefundResponseToResponseCode(String refundResponse);

    boolean supportsRecovery();

    boolean needsCardForRefund();

    /**
     * The answer goes to callback.onSuccess or callback.onError, not to a return value.
     */
    void refundPayment(PSPRefundParams params, PSPRefundResponseCallback callback);

    void login(PSPLoginParams params);

    boolean isLoggedin();

    void onLoginDone(Context context);

    void logout();

    String getMerchantCode();

    String getReceiptUri(String s);
}
