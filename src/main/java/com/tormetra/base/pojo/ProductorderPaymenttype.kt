/*
 * Plain holder whose fields are all null until set; total is in currency units, so 19.99 goes to
 * the provider as 1999.
 */
package com.tormetra.base.pojo

/**
 * One payment of a product order, with what the payment service provider reports for it.
 */
class ProductorderPaymenttype {
    var total: Double? = null
    var paymenttype_id: Long? = null
    var paymentserviceprovider_id: Long? = null
    var paymenttransactioncode: String? = null
    var cashlesslabel: String? = null
    var providercustomerreceipt: String? = null
    var providermerchantreceipt: String? = null
}
