/*
 * Carries a checkout's outcome from the provider through IPaymentCheckoutDoneCallback back into
 * onCheckoutDone. CheckoutActivity sets productorder and paymentServiceProviderId on it before
 * calling onCheckoutDone, and shows errorMessage when that call returns false.
 */
package com.tormetra.android.pos.payment;

import com.tormetra.base.pojo.Productorder;

/**
 * Outcome of a checkout. A null error message means success.
 */
public class PSPCheckoutResponse {

    private String errorMessage;
    private Productorder productorder;
    /**
     * Boxed, so it stays null until the activity sets it.
     */
    private Long paymentServiceProviderId;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Productorder getProductorder() {
        return productorder;
    }

    public void setProductorder(Productorder productorder) {
        this.productorder = productorder;
    }

    public Long getPaymentServiceProviderId() {
        return paymentServiceProviderId;
    }

    public void setPaymentServiceProviderId(Long paymentServiceProviderId) {
        this.paymentServiceProviderId = paymentServiceProviderId;
    }
}
