// Stand-in for the VR-pay:me client library, which no registry serves: written from this app's
// callers only. It sends each request to the VR-pay:me app on the device (the card-reading app) as
// an ACTION_VIEW intent vrpayme://<operation>?<values>&apiKey=…&responseScheme=…; that app answers
// with <responseScheme>://<host>/<operation>?status=…, which ResponseHandler reads.
package de.vrpayment.vrpayme.lib

import android.content.Context
import android.content.Intent
import android.net.Uri

class AppNotInstalledException(message: String) : Exception(message)

class RequestBuilderException(message: String) : Exception(message)

/**
 * A request that carries no values beyond the key and the response scheme.
 */
open class Request internal constructor(
    private val context: Context,
    private val apiKey: String,
    private val responseScheme: String,
    private val operation: String
) {
    protected val values = LinkedHashMap<String, String>()

    /** Throws RequestBuilderException for a request the VR-pay:me app cannot take. */
    protected open fun validate() {}

    fun start() {
        require(apiKey.isNotBlank()) { "The API key is blank." }
        validate()
        val uri = Uri.Builder().scheme(REQUEST_SCHEME).authority(operation)
        values.forEach { (name, value) -> uri.appendQueryParameter(name, value) }
        uri.appendQueryParameter("apiKey", apiKey).appendQueryParameter("responseScheme", responseScheme)
        val intent = Intent(Intent.ACTION_VIEW, uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (context.packageManager.resolveActivity(intent, 0) == null) {
            throw AppNotInstalledException("No app takes $REQUEST_SCHEME://$operation requests.")
        }
        context.startActivity(intent)
    }

    protected fun requirePositiveAmount() {
        if ((values["amount"]?.toInt() ?: 0) <= 0) {
            throw RequestBuilderException("A $operation needs a positive amount.")
        }
    }

    companion object {
        const val REQUEST_SCHEME = "vrpayme"
    }
}

/** Amounts in cents. */
class PaymentRequestBuilder internal constructor(context: Context, apiKey: String, responseScheme: String) :
    Request(context, apiKey, responseScheme, "payment") {
    fun amount(cents: Int) = apply { values["amount"] = cents.toString() }
    fun tax(tax: Float) = apply { values["tax"] = tax.toString() }
    fun tip(cents: Int) = apply { values["tip"] = cents.toString() }
    fun cashier(cashier: String) = apply { values["cashier"] = cashier }
    fun email(email: String) = apply { values["email"] = email }
    fun userReference(userReference: String) = apply { values["userReference"] = userReference }
    fun id(id: String) = apply { values["id"] = id }
    override fun validate() = requirePositiveAmount()
}

/** Cancels the payment with the given identifier; amount in cents. */
class CancellationRequestBuilder internal constructor(context: Context, apiKey: String, responseScheme: String) :
    Request(context, apiKey, responseScheme, "cancellation") {
    fun amount(cents: Int) = apply { values["amount"] = cents.toString() }
    fun identifier(identifier: String) = apply { values["identifier"] = identifier }
    override fun validate() = requirePositiveAmount()
}

object RequestBuilder {
    fun payment(context: Context, apiKey: String, responseScheme: String) =
        PaymentRequestBuilder(context, apiKey, responseScheme)

    fun cancellation(context: Context, apiKey: String, responseScheme: String) =
        CancellationRequestBuilder(context, apiKey, responseScheme)

    fun dataClearing(context: Context, apiKey: String, responseScheme: String) =
        Request(context, apiKey, responseScheme, "clearing")

    fun sync(context: Context, apiKey: String, responseScheme: String) =
        Request(context, apiKey, responseScheme, "sync")

    fun appStatus(context: Context, apiKey: String, responseScheme: String) =
        Request(context, apiKey, responseScheme, "appStatus")
}
