/*
 * Holds a customer's name and tax data, all null until set.
 */
package com.tormetra.base.pojo

class Customer {
    var name: String? = null
    var taxnumber: String? = null
    var taxregistration: String? = null
}
