/*
 * An order's payments, starting as an empty mutable list.
 */
package com.tormetra.base.pojo

class Productorder {
    var productorderpayments: MutableList<ProductorderPaymenttype> = ArrayList()
}
