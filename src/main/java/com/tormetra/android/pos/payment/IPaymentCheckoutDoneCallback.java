/*
 * The provider argument is the one whose onCheckoutDone CheckoutActivity then calls to complete
 * the response.
 */
package com.tormetra.android.pos.payment;

/**
 * Implemented by the activity that starts a checkout: it receives the provider's response and
 * completes it.
 */
public interface IPaymentCheckoutDoneCallback {
    void onPaymentCheckoutDone(IPaymentServiceProvider provider, PSPCheckoutResponse response);
}
