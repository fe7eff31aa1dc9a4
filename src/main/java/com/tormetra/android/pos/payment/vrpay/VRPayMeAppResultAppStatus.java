/*
 * Status result that also carries an id string next to the inherited status code and name.
 */
package com.tormetra.android.pos.payment.vrpay;

public class VRPayMeAppResultAppStatus extends VRPayMeAppResultStatus {

    private String id;

    public VRPayMeAppResultAppStatus(int status, String statusName, String id) {
        super(status, statusName);
        this.id = id;
    }

    public String getId() {
        return id;
    }

}
