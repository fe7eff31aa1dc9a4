/*
 * Immutable input to refundPayment, with all three values set once by the constructor.
 * CheckoutActivity passes lastPayment and no failure action, and a null context makes the refund
 * fail before it starts, as CheckoutActivityTest shows.
 */
package com.tormetra.android.pos.payment;

import android.content.Context;

import com.tormetra.base.pojo.ProductorderPaymenttype;

/**
 * Input for a refund: the payment to refund and what to do when the refund fails.
 */
public class PSPRefundParams {

    private final Context context;
    private final ProductorderPaymenttype paymentToRefund;
    /**
     * May be null, as CheckoutActivity passes it.
     */
    private final Runnable actionOnRefundFailed;

    public PSPRefundParams(Context context, ProductorderPaymenttype paymentToRefund, Runnable actionOnRefundFailed) {
        this.context = context;
        this.paymentToRefund = paymentToRefund;
        this.actionOnRefundFailed = actionOnRefundFailed;
    }

    public Context getContext() {
        return context;
    }

    public ProductorderPaymenttype getPaymentToRefund() {
        return paymentToRefund;
    }

    public Runnable getActionOnRefundFailed() {
        return actionOnRefundFailed;
    }
}
