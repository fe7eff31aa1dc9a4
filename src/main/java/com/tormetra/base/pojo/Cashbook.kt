/*
 * Plain holder of one cash book's data, with every field null until set except isPractisemode,
 * which starts false.
 */
package com.tormetra.base.pojo

/**
 * Cash book of one cash desk. An end time of null or 0 means it is still open.
 */
class Cashbook {
    var cashdesk_id: Long? = null
    var location_id: Long? = null
    var principal_id: Long? = null
    var shift_id: Long? = null
    var starttime: Long? = null
    var endtime: Long? = null
    var startreceiptnumber: Long? = null
    var endreceiptnumber: Long? = null
    var zbonnumber: Long? = null
    var isPractisemode: Boolean = false
    var currencyisocode: String? = null
    var appversion: String? = null
    var taxnumber: String? = null
    var taxregistration: String? = null
    var principalname: String? = null
    /**
     * The tests show that a correction text stops a cash book from counting as open and
     * uncorrected.
     */
    var correctionText: String? = null
}
