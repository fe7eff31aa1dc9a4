/*
 * Immutable answer to a refund, built once and read through isSuccess and getMessage, its only
 * getters; CheckoutActivity shows the message on a declined or failed refund.
 */
package com.tormetra.android.pos.payment;

/**
 * Outcome of a refund: success flag, response code and message. An error that stopped the refund
 * gives a failed response with the error's message.
 */
public class PSPRefundResponse {

    private final boolean success;
    private final String responseCode;
    private final String message;
    private final String customerReceipt;
    private final Runnable actionOnRefundFailed;
    private final String merchantReceipt;

    public PSPRefundResponse(boolean success, String responseCode, String message, String customerReceipt, Runnable actionOnRefundFailed, String merchantReceipt) {
        this.success = success;
        this.responseCode = responseCode;
        this.message = message;
        this.customerReceipt = customerReceipt;
        this.actionOnRefundFailed = actionOnRefundFailed;
        this.merchantReceipt = merchantReceipt;
    }

    public PSPRefundResponse(Throwable error) {
        // Failed, with the name FAILED as response code, no receipts and no failure action; the
        // message is whatever the error holds, possibly null.
        this(false, PaymentServiceProviderBase.PSPRefundResponseCodes.FAILED.toString(), error.getMessage(), null, null, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
