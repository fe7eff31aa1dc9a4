/*
 * Cancellation result with only the inherited status code and name and no fields of its own.
 */
package com.tormetra.android.pos.payment.vrpay;

public class VRPayMeAppResultCancellation extends VRPayMeAppResultStatus {

    public VRPayMeAppResultCancellation(int status, String statusName) {
        super(status, statusName);
    }

}
