/*
 * Holds the API key and response deep-link scheme passed to each VR-pay:me request builder.
 */
package com.tormetra.android.pos.payment.vrpay

object VRConstants {
    const val API_KEY = "YOUR_VRPAYME_API_KEY"
    const val RESPONSE_DEEPLINK_SCHEME = "wiconnectvrpayme"
}
