/*
 * Sync result that carries an id and may nest a payment, a cancellation and a data clearing
 * result, each with its own status. None of these fields has a setter, so all are fixed at
 * construction.
 */
package com.tormetra.android.pos.payment.vrpay;

public class VRPayMeAppResultSync extends VRPayMeAppResultStatus {

    private String id;
    private VRPayMeAppResultPayment payment;
    private VRPayMeAppResultCancellation cancellation;
    private VRPayMeAppResultDataClearing dataClearing;

    public VRPayMeAppResultSync(int status, String statusName, String id, VRPayMeAppResultPayment payment, VRPayMeAppResultCancellation cancellation, VRPayMeAppResultDataClearing dataClearing) {
        super(status, statusName);
        this.id = id;
        this.payment = payment;
        this.cancellation = cancellation;
        this.dataClearing = dataClearing;
    }

    public String getId() {
        return id;
    }

    public VRPayMeAppResultPayment getPayment() {
        return payment;
    }

    public VRPayMeAppResultCancellation getCancellation() {
        return cancellation;
    }

    public VRPayMeAppResultDataClearing getDataClearing() {
        return dataClearing;
    }

}
