// Stand-in for the VR-pay:me client library, which no registry serves: written from this app's
// callers only. Reads the result uri that the VR-pay:me app sends back,
// <responseScheme>://<host>/<operation>?status=<code>&…, amounts in cents.
package de.vrpayment.vrpayme.lib

import android.net.Uri

enum class Status(private val code: Int) {
    SUCCESS(0),
    DECLINED(1),
    ABORTED(2),
    FAILED(3);

    fun code() = code

    companion object {
        fun of(uri: Uri): Status {
            val code = uri.getQueryParameter("status")?.toIntOrNull()
            return values().firstOrNull { it.code == code }
                ?: throw IllegalArgumentException("No known VR-pay:me status in $uri")
        }
    }
}

data class PaymentResult(
    val status: Status,
    val amount: Int,
    val tax: Double,
    val maskedPan: String?,
    val customerReceipt: String?,
    val cardBrand: String?,
    val cardType: String?,
    val userReference: String?,
    val identifier: String?
)

data class CancellationResult(val status: Status)

class DataClearingResult(val status: Status, val dataClearingReceipt: String?, val clearedIdentifiers: Array<String>?)

/** Carries at most one nested result, named by the uri's "result" value. */
data class SyncResult(
    val status: Status,
    val id: String?,
    val paymentResult: PaymentResult?,
    val cancellationResult: CancellationResult?,
    val dataClearingResult: DataClearingResult?
)

data class AppStatusResult(val status: Status, val id: String?)

object ResponseHandler {
    fun parsePaymentResult(uri: Uri) = PaymentResult(
        Status.of(uri),
        uri.getQueryParameter("amount")?.toInt() ?: 0,
        uri.getQueryParameter("tax")?.toDouble() ?: 0.0,
        uri.getQueryParameter("maskedPan"),
        uri.getQueryParameter("customerReceipt"),
        uri.getQueryParameter("cardBrand"),
        uri.getQueryParameter("cardType"),
        uri.getQueryParameter("userReference"),
        uri.getQueryParameter("identifier")
    )

    fun parseRefundResult(uri: Uri) = parsePaymentResult(uri)

    fun parseCancellationResult(uri: Uri) = CancellationResult(Status.of(uri))

    fun parseDataClearingResult(uri: Uri) = DataClearingResult(
        Status.of(uri),
        uri.getQueryParameter("receipt"),
        uri.getQueryParameter("clearedIdentifiers")?.split(',')?.toTypedArray()
    )

    fun parseSyncResult(uri: Uri): SyncResult {
        val nested = uri.getQueryParameter("result")
        return SyncResult(
            Status.of(uri),
            uri.getQueryParameter("id"),
            if (nested == "payment") parsePaymentResult(uri) else null,
            if (nested == "cancellation") parseCancellationResult(uri) else null,
            if (nested == "clearing") parseDataClearingResult(uri) else null
        )
    }

    fun parseAppStatusResult(uri: Uri) = AppStatusResult(Status.of(uri), uri.getQueryParameter("id"))
}
