/*
 * Refund result with the same fields and accessors as a payment result. It reuses the payment
 * constructor and adds no state of its own.
 */
package com.tormetra.android.pos.payment.vrpay;

public class VRPayMeAppResultRefund extends VRPayMeAppResultPayment {

    public VRPayMeAppResultRefund(int status, String statusName, double amount, String maskedPan, String customerReceipt, String cardBrand, double tax, String userReference, String identifier, String cardType) {
        super(status, statusName, amount, maskedPan, customerReceipt, cardBrand, tax, userReference, identifier, cardType);
    }

}
