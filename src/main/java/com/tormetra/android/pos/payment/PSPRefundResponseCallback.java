/*
 * Target of refundPayment's answer; CheckoutActivity shows the message from either method and
 * clears lastPayment only on success.
 */
package com.tormetra.android.pos.payment;

/**
 * onSuccess receives every refund that got an answer, declined ones too; onError a refund that
 * could not be done.
 */
public interface PSPRefundResponseCallback {
    void onSuccess(PSPRefundResponse response);

    void onError(PSPRefundResponse response);
}
