/*
 * Holds a user's id and customer, both null until set.
 */
package com.tormetra.base.pojo

/**
 * A user of the point of sale and the customer (company) it belongs to.
 */
class Principal {
    var id: Long? = null
    var customer: Customer? = null
}
