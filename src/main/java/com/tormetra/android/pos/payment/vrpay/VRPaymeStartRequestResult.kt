/*
 * Outcome of starting a request: a success flag, plus optional error text and a throwable.
 */
package com.tormetra.android.pos.payment.vrpay

data class VRPaymeStartRequestResult(
    val success: Boolean,
    val error: String? = null,
    val t: Throwable? = null
)
