/*
 * Holds a result's status code and name, fixed by the constructor, since the private fields have
 * no setters.
 */
package com.tormetra.android.pos.payment.vrpay;

/**
 * Status code and status name that every VR-pay:me result carries. Status 0 means success.
 */
public class VRPayMeAppResultStatus {

    private int status;
    private String statusName;

    public VRPayMeAppResultStatus(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
