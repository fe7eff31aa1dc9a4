/*
 * Data clearing result that adds a receipt text and an array of cleared identifiers to the
 * inherited status.
 */
package com.tormetra.android.pos.payment.vrpay;

public class VRPayMeAppResultDataClearing extends VRPayMeAppResultStatus {

    private String receipt;
    /**
     * The same array reference is stored and returned, so changes made to it through either side
     * show in this object.
     */
    private String[] clearedIdentifiers;

    public VRPayMeAppResultDataClearing(int status, String statusName, String receipt, String[] clearedIdentifiers) {
        super(status, statusName);
        this.receipt = receipt;
        this.clearedIdentifiers = clearedIdentifiers;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String[] getClearedIdentifiers() {
        return clearedIdentifiers;
    }

    public void setClearedIdentifiers(String[] clearedIdentifiers) {
        this.clearedIdentifiers = clearedIdentifiers;
    }

}
