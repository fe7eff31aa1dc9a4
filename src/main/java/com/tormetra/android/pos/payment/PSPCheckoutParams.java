/*
 * Carries the inputs of one payment-provider checkout: the activity, the provider, the payment
 * line being paid, a title, an id and an optional map of string infos. Only the activity and the
 * info map can change after construction. The map may start as null and is created by addInfo on
 * first use.
 */
package com.tormetra.android.pos.payment;

import android.app.Activity;

import com.tormetra.base.pojo.Paymentserviceprovider;
import com.tormetra.base.pojo.ProductorderPaymenttype;

import java.util.HashMap;

public class PSPCheckoutParams {

    /**
     * The only field with a setter, so the hosting activity can be replaced after construction.
     */
    private Activity activity;
    private final Paymentserviceprovider paymentserviceprovider;
    private final ProductorderPaymenttype payment;
    private HashMap<String, String> additionalInfos;
    private final String paymentTitle;
    private final String id;

    public PSPCheckoutParams(Activity activity, Paymentserviceprovider paymentserviceprovider, ProductorderPaymenttype payment, HashMap<String, String> additionalInfos, String paymentTitle, String id) {
        this.activity = activity;
        this.paymentserviceprovider = paymentserviceprovider;
        this.payment = payment;
        this.additionalInfos = additionalInfos;
        this.paymentTitle = paymentTitle;
        this.id = id;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Paymentserviceprovider getPaymentserviceprovider() {
        return paymentserviceprovider;
    }

    /**
     * Reads the id through getPaymentserviceprovider, so a null provider throws
     * NullPointerException here.
     */
    public long getPaymentserviceproviderId(){
        return getPaymentserviceprovider().getId();
    }

    public ProductorderPaymenttype getPayment() {
        return payment;
    }

    /**
     * Returns the live map itself. It is null when none was given to the constructor and addInfo
     * has not run yet.
     */
    public HashMap<String, String> getAdditionalInfos() {
        return additionalInfos;
    }

    public String getPaymentTitle() {
        return paymentTitle;
    }

    /**
     * Creates the map on first use. A repeated key overwrites the earlier value, as HashMap.put
     * does.
     */
    public void addInfo(String key, String value){
        if(additionalInfos == null)
            additionalInfos = new HashMap<String, String>();
        additionalInfos.put(key, value);
    }

    public String getId() {
        return id;
    }
}
