/*
 * Holds the outcome of one VR-Pay:Me app call. Each constructor sets only one of payment, refund,
 * cancellation, data clearing, sync or app status and leaves the rest null. Callers read the
 * getter that matches their request, as the checkout and cancellation handlers do with getPayment
 * and getCancellation. An error message can be attached afterwards.
 */
package com.tormetra.android.pos.payment.vrpay;

/**
 * VR-Pay:Me Forecourt API Datenklassen
 */
@SuppressWarnings("unused")
public final class VRPayMeAppResult {

    private VRPayMeAppResultPayment payment;
    private VRPayMeAppResultRefund refund;
    private VRPayMeAppResultCancellation cancellation;
    private VRPayMeAppResultDataClearing dataClearing;
    private VRPayMeAppResultSync sync;
    private VRPayMeAppResultAppStatus appStatus;
    /**
     * Set by no constructor, so it stays null unless setErrorMessage is called. Handlers fall back
     * to their own text when it is null or empty.
     */
    private String errorMessage;

    public VRPayMeAppResult(VRPayMeAppResultPayment payment) {
        this.payment = payment;
    }

    public VRPayMeAppResult(VRPayMeAppResultRefund refund) {
        this.refund = refund;
    }

    public VRPayMeAppResult(VRPayMeAppResultCancellation cancellation) {
        this.cancellation = cancellation;
    }

    public VRPayMeAppResult(VRPayMeAppResultDataClearing dataClearing) {
         this.dataClearing = dataClearing;
    }

    public VRPayMeAppResult(VRPayMeAppResultSync sync) {
        this.sync = sync;
    }

    public VRPayMeAppResult(VRPayMeAppResultAppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public VRPayMeAppResultPayment getPayment() {
        return payment;
    }

    public VRPayMeAppResultRefund getRefund() {
        return refund;
    }

    public VRPayMeAppResultCancellation getCancellation() {
        return cancellation;
    }

    public VRPayMeAppResultDataClearing getDataClearing() {
        return dataClearing;
    }

    public VRPayMeAppResultSync getSync() {
        return sync;
    }

    public VRPayMeAppResultAppStatus getAppStatus() {
        return appStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
