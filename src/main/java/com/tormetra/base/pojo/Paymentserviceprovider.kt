/*
 * Holds only an id, which is 0 until set.
 */
package com.tormetra.base.pojo

class Paymentserviceprovider {
    var id: Long = 0
}
