/*
 * Payment result: the inherited status plus amount, tax, card data, customer receipt and the
 * references that identify the transaction. Every field here has a setter.
 */
package com.tormetra.android.pos.payment.vrpay;

public class VRPayMeAppResultPayment extends VRPayMeAppResultStatus {

    private double amount;
    private String maskedPan;
    /**
     * After a successful checkout this is copied onto the payment line as its provider customer
     * receipt.
     */
    private String customerReceipt;
    /**
     * Checkout passes this to evaluatePaymenttypeByString to choose the payment type id.
     */
    private String cardBrand;
    private double tax;
    private String userReference;
    /**
     * Checkout stores this as the line's transaction code. refundPayment later sends that code
     * back as the cancellation identifier.
     */
    private String identifier;
    /**
     * When null, checkout stores CARD_TYPE_UNKNOWN as the cashless label instead.
     */
    private String cardType;

    public VRPayMeAppResultPayment(int status, String statusName, double amount, String maskedPan, String customerReceipt, String cardBrand, double tax, String userReference, String identifier, String cardType) {
        super(status, statusName);
        this.amount = amount;
        this.maskedPan = maskedPan;
        this.customerReceipt = customerReceipt;
        this.cardBrand = cardBrand;
        this.tax = tax;
        this.userReference = userReference;
        this.identifier = identifier;
        this.cardType = cardType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public void setMaskedPan(String maskedPan) {
        this.maskedPan = maskedPan;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public void setCustomerReceipt(String customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public String getUserReference() {
        return userReference;
    }

    public void setUserReference(String userReference) {
        this.userReference = userReference;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

}
