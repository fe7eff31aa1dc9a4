/*
 * Pairs an integer error code with its message text.
 */
package com.tormetra.android.pos.payment.vrpay

data class VRPayMeError(val errorCode: Int, val errorMsg: String)
