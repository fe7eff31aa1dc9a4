/*
 * Sends requests to the VR-pay:me app and exposes their later replies as CompletableFutures, one
 * pending slot per operation kind. For payment, cancellation and data clearing, a begin method
 * first opens the slot's future, then builds and starts the request, and fails that future at once
 * if starting returns an error. Refund, sync and app status begin methods only open the slot; sync
 * and app status have separate start methods. Replies arrive through the complete methods, which
 * map library result objects into VRPayMeAppResult wrappers. The fail methods complete the open
 * future exceptionally. Kinds are independent, so different kinds may be pending together, but
 * opening a kind again while it is still open throws.
 */
package com.tormetra.android.pos.payment.vrpay

import android.content.Context

import com.tormetra.android.log.SentryProcessRegistry
import com.tormetra.android.log.WiLog

import de.vrpayment.vrpayme.lib.AppNotInstalledException
import de.vrpayment.vrpayme.lib.AppStatusResult
import de.vrpayment.vrpayme.lib.CancellationResult
import de.vrpayment.vrpayme.lib.DataClearingResult
import de.vrpayment.vrpayme.lib.PaymentRequestBuilder
import de.vrpayment.vrpayme.lib.PaymentResult
import de.vrpayment.vrpayme.lib.RequestBuilder
import de.vrpayment.vrpayme.lib.RequestBuilderException
import de.vrpayment.vrpayme.lib.SyncResult

import java.math.BigDecimal
import java.util.concurrent.CompletableFuture

class VRPayMeAppController {

    /**
     * Each operation kind has its own slot; the string only appears in that slot's "already
     * pending" exception message.
     */
    private val pendingPaymentResult = VRPayMePendingOperation<VRPayMeAppResult>("payment")
    private val pendingRefundResult = VRPayMePendingOperation<VRPayMeAppResult>("refund")
    private val pendingCancellationResult = VRPayMePendingOperation<VRPayMeAppResult>("cancellation")
    private val pendingDataClearingResult = VRPayMePendingOperation<VRPayMeAppResult>("data clearing")
    private val pendingSyncResult = VRPayMePendingOperation<VRPayMeAppResult>("sync")
    private val pendingAppStatusResult = VRPayMePendingOperation<VRPayMeAppResult>("app status")

    /**
     * Starts a VR-pay:me payment. The returned future completes when the result arrives
     * or fails if the request could not be started.
     *
     * @param amount    Amount to pay; converted to cents before it is sent.
     * @param tax       Included sales tax, sent as 0 if not given.
     * @param tipAmount Optional tip amount; converted to cents before it is sent.
     */
    fun beginPayment(context: Context,
                     amount: Double,
                     tax: Double?,
                     tipAmount: Double?,
                     userReference: String?,
                     cashier: String?,
                     email: String?,
                     id: String?): CompletableFuture<VRPayMeAppResult> {
        // The slot is opened before the request is started so that a start error has a future to
        // fail; if a payment is still open, begin() throws IllegalStateException and no request is
        // sent.
        val pendingResult = beginPendingPayment()
        val startResult = startPayment(context, amount, tax, tipAmount, userReference, cashier, email, id)
        if (!startResult.success) {
            // The future returned below is then already failed, so callers see start errors as an
            // exceptional completion rather than a thrown exception, and the slot is free for the
            // next payment.
            failPayment(startResult.toStartFailure("payment"))
        }
        return pendingResult
    }

    private fun startPayment(
        context: Context,
        amount: Double,
        tax: Double?,
        tipAmount: Double?,
        userReference: String?,
        cashier: String?,
        consumerEmail: String?,
        relatedRequestId: String?): VRPaymeStartRequestResult {
        val builder: PaymentRequestBuilder = RequestBuilder.payment(context, VRConstants.API_KEY, VRConstants.RESPONSE_DEEPLINK_SCHEME)

        try {
            // Amount goes out in cents (12.34 becomes 1234), while tax is sent as a plain Float
            // without that conversion, with null sent as 0.0.
            builder
                .amount(amount.toVRPayMeAmount())
                .tax((tax ?: 0.0).toFloat())
            // Optional fields are set on the builder only when non-null.
            if (tipAmount != null) {
                builder.tip(tipAmount.toVRPayMeAmount())
            }
            if (cashier != null) {
                builder.cashier(cashier)
            }
            if (consumerEmail != null) {
                builder.email(consumerEmail)
            }
            if (userReference != null) {
                builder.userReference(userReference)
            }
            if (relatedRequestId != null) {
                builder.id(relatedRequestId)
            }
            // The reply is not returned here; it must later be passed to completePayment or
            // failPayment to settle the future.
            builder.start()
            return VRPaymeStartRequestResult(true)
        } catch (e: IllegalArgumentException) {
            WiLog.e(e)
            // Failures are returned, not thrown; the message prefix names the exception kind, and
            // the exception is kept so toStartFailure can use it as the future's cause.
            return VRPaymeStartRequestResult(false, "Invalid Api-Key: " + e.message, e)
        } catch (e: AppNotInstalledException) {
            return VRPaymeStartRequestResult(false, "AppNotInstalled: " + e.message, e)
        } catch (e: RequestBuilderException) {
            return VRPaymeStartRequestResult(false, "RequestBuilderException: " + e.message, e)
        }
    }

    /**
     * Opens the payment slot without sending any request.
     */
    internal fun beginPendingPayment(): CompletableFuture<VRPayMeAppResult> {
        return pendingPaymentResult.begin()
    }

    /**
     * Returns false and logs when no payment future is open, for example for a reply that arrives
     * after the future was already completed or failed.
     */
    fun completePayment(paymentResult: PaymentResult): Boolean {
        val completed = pendingPaymentResult.complete(paymentResult.toPaymentAppResult())
        if (!completed) {
            WiLog.w(LOGTAG, "completePayment: no pending VR-pay:me payment")
            return false
        }
        return true
    }

    fun failPayment(t: Throwable): Boolean {
        return failResult(pendingPaymentResult, "payment", t)
    }

    /**
     * Only opens the refund slot; no refund request is started here, and the reply is expected as
     * a PaymentResult in completeRefund.
     */
    fun beginRefund(): CompletableFuture<VRPayMeAppResult> {
        return pendingRefundResult.begin()
    }

    fun completeRefund(refundResult: PaymentResult): Boolean {
        // A refund reply is read from the same PaymentResult type as a payment but mapped into the
        // refund result type.
        val completed = pendingRefundResult.complete(VRPayMeAppResult(refundResult.toRefundResult()))
        if (!completed) {
            WiLog.w(LOGTAG, "completeRefund: no pending VR-pay:me refund")
            return false
        }
        return true
    }

    fun failRefund(t: Throwable): Boolean {
        return failResult(pendingRefundResult, "refund", t)
    }

    /**
     * With a null context no request is sent and the future fails with IllegalStateException
     * "VR-pay:me cancellation could not be started.", because that start result carries neither an
     * exception nor an error text.
     */
    fun beginCancellation(context: Context?,
                          amount: Double,
                          identifier: String?): CompletableFuture<VRPayMeAppResult> {
        val pendingResult = beginPendingCancellation()
        val startResult = startCancellation(context, amount, identifier)
        if (!startResult.success) {
            failCancellation(startResult.toStartFailure("cancellation"))
        }
        return pendingResult
    }

    internal fun beginPendingCancellation(): CompletableFuture<VRPayMeAppResult> {
        return pendingCancellationResult.begin()
    }

    fun completeCancellation(cancellationResult: CancellationResult): Boolean {
        val completed = pendingCancellationResult.complete(
            VRPayMeAppResult(cancellationResult.toCancellationResult())
        )
        if (!completed) {
            WiLog.w(LOGTAG, "completeCancellation: no pending VR-pay:me cancellation")
            return false
        }
        return true
    }

    fun failCancellation(t: Throwable): Boolean {
        return failResult(pendingCancellationResult, "cancellation", t)
    }

    private fun startCancellation(
        context: Context?,
        amount: Double,
        relatedRequestId: String?): VRPaymeStartRequestResult {

        if (context != null) {
            return executeCancellation(context, amount, relatedRequestId)
        } else {
            WiLog.w(LOGTAG, "cancellation: failed to start cancellation, because context is null")
            return VRPaymeStartRequestResult(false)
        }
    }

    /**
     * Works like startPayment but sends only the amount in cents and, when given, the identifier
     * of the related request.
     */
    private fun executeCancellation(context: Context, amount: Double, relatedRequestId: String?): VRPaymeStartRequestResult {
        val builder = RequestBuilder.cancellation(context, VRConstants.API_KEY, VRConstants.RESPONSE_DEEPLINK_SCHEME)

        try {
            builder.amount(amount.toVRPayMeAmount())
            if(relatedRequestId != null) {
                builder.identifier(relatedRequestId)
            }

            builder.start()
            return VRPaymeStartRequestResult(true)
        } catch (e: IllegalArgumentException) {
            return VRPaymeStartRequestResult(false, "Invalid API-Key: " + e.message, e)
        } catch (e: AppNotInstalledException) {
            return VRPaymeStartRequestResult(false, "AppNotInstalled: " + e.message, e)
        } catch (e: RequestBuilderException) {
            return VRPaymeStartRequestResult(false, "RequestBuilderException: " + e.message, e)
        }
    }

    fun beginDataClearing(context: Context): CompletableFuture<VRPayMeAppResult> {
        val pendingResult = beginPendingDataClearing()
        val startResult = startDataClearing(context)
        if (!startResult.success) {
            failDataClearing(startResult.toStartFailure("data clearing"))
        }
        return pendingResult
    }

    internal fun beginPendingDataClearing(): CompletableFuture<VRPayMeAppResult> {
        return pendingDataClearingResult.begin()
    }

    fun completeDataClearing(dataClearingResult: DataClearingResult): Boolean {
        val completed = pendingDataClearingResult.complete(
            VRPayMeAppResult(dataClearingResult.toDataClearingResult())
        )
        if (!completed) {
            WiLog.w(LOGTAG, "completeDataClearing: no pending VR-pay:me data clearing")
            return false
        }
        return true
    }

    fun failDataClearing(t: Throwable): Boolean {
        return failResult(pendingDataClearingResult, "data clearing", t)
    }

    /**
     * Uses the shared startRequest, so its error messages begin with "Data clearing".
     */
    private fun startDataClearing(context: Context): VRPaymeStartRequestResult {
        return startRequest("Data clearing") {
            RequestBuilder.dataClearing(context, VRConstants.API_KEY, VRConstants.RESPONSE_DEEPLINK_SCHEME).start()
        }
    }

    /**
     * The slot must be opened before the sync reply arrives; otherwise completeSync finds nothing
     * open and returns false.
     */
    fun beginSync(): CompletableFuture<VRPayMeAppResult> {
        return pendingSyncResult.begin()
    }

    fun completeSync(syncResult: SyncResult): Boolean {
        val completed = pendingSyncResult.complete(VRPayMeAppResult(syncResult.toSyncResult()))
        if (!completed) {
            WiLog.w(LOGTAG, "completeSync: no pending VR-pay:me sync")
            return false
        }
        return true
    }

    fun failSync(t: Throwable): Boolean {
        return failResult(pendingSyncResult, "sync", t)
    }

    /**
     * Unlike beginDataClearing, this leaves the sync future untouched on failure, so the caller
     * has to check success and call failSync itself.
     */
    fun startSync(context: Context): VRPaymeStartRequestResult {
        return startRequest("Sync") {
            RequestBuilder.sync(context, VRConstants.API_KEY, VRConstants.RESPONSE_DEEPLINK_SCHEME).start()
        }
    }

    fun beginAppStatus(): CompletableFuture<VRPayMeAppResult> {
        return pendingAppStatusResult.begin()
    }

    fun completeAppStatus(appStatusResult: AppStatusResult): Boolean {
        val completed = pendingAppStatusResult.complete(
            VRPayMeAppResult(appStatusResult.toAppStatusResult())
        )
        if (!completed) {
            WiLog.w(LOGTAG, "completeAppStatus: no pending VR-pay:me app status")
            return false
        }
        return true
    }

    fun failAppStatus(t: Throwable): Boolean {
        return failResult(pendingAppStatusResult, "app status", t)
    }

    /**
     * Same pattern as startSync: a failed start is only reported in the returned result, not in
     * the app status future.
     */
    fun startAppStatus(context: Context): VRPaymeStartRequestResult {
        return startRequest("App status") {
            RequestBuilder.appStatus(context, VRConstants.API_KEY, VRConstants.RESPONSE_DEEPLINK_SCHEME).start()
        }
    }

    /**
     * The || short-circuits, so only the first open operation in the order payment, refund,
     * cancellation, data clearing, sync, app status is failed; for example, with refund and sync
     * both open, only refund fails and sync stays open. Each checked operation before that one
     * logs a "no pending" warning.
     */
    fun failPendingResult(t: Throwable): Boolean {
        return failPayment(t) || failRefund(t) || failCancellation(t) ||
                failDataClearing(t) || failSync(t) || failAppStatus(t)
    }

    /**
     * The amount is converted back from cents (1234 becomes 12.34); tax and the other fields are
     * copied unchanged.
     */
    private fun PaymentResult.toPaymentResult(): VRPayMeAppResultPayment {
        return VRPayMeAppResultPayment(
            status.code(),
            status.name,
            amount.fromVRPayMeAmount(),
            maskedPan,
            customerReceipt,
            cardBrand,
            tax,
            userReference,
            identifier,
            cardType
        )
    }

    private fun PaymentResult.toPaymentAppResult(): VRPayMeAppResult {
        return VRPayMeAppResult(toPaymentResult())
    }

    /**
     * Copies the same fields as toPaymentResult but into the refund result type.
     */
    private fun PaymentResult.toRefundResult(): VRPayMeAppResultRefund {
        return VRPayMeAppResultRefund(
            status.code(),
            status.name,
            amount.fromVRPayMeAmount(),
            maskedPan,
            customerReceipt,
            cardBrand,
            tax,
            userReference,
            identifier,
            cardType
        )
    }

    private fun CancellationResult.toCancellationResult(): VRPayMeAppResultCancellation {
        return VRPayMeAppResultCancellation(
            status.code(),
            status.name
        )
    }

    private fun DataClearingResult.toDataClearingResult(): VRPayMeAppResultDataClearing {
        return VRPayMeAppResultDataClearing(
            status.code(),
            status.name,
            dataClearingReceipt,
            clearedIdentifiers
        )
    }

    /**
     * Nested payment, cancellation and data clearing results are mapped when present and stay null
     * otherwise.
     */
    private fun SyncResult.toSyncResult(): VRPayMeAppResultSync {
        return VRPayMeAppResultSync(
            status.code(),
            status.name,
            id,
            paymentResult?.toPaymentResult(),
            cancellationResult?.toCancellationResult(),
            dataClearingResult?.toDataClearingResult()
        )
    }

    private fun AppStatusResult.toAppStatusResult(): VRPayMeAppResultAppStatus {
        return VRPayMeAppResultAppStatus(status.code(), status.name, id)
    }

    /**
     * Shared by all fail methods: returns true only if an open future in the given slot was
     * completed exceptionally, otherwise logs and returns false.
     */
    private fun failResult(pendingResult: VRPayMePendingOperation<VRPayMeAppResult>,
                           operation: String,
                           t: Throwable): Boolean {
        val failed = pendingResult.fail(t)
        if (!failed) {
            WiLog.w(LOGTAG, "failResult: no pending VR-pay:me $operation")
            return false
        }
        return true
    }

    /**
     * Catches the same three exception types as the payment and cancellation starters, with
     * messages prefixed by the operation name.
     */
    private fun startRequest(operation: String, start: () -> Unit): VRPaymeStartRequestResult {
        return try {
            start()
            VRPaymeStartRequestResult(true)
        } catch (e: IllegalArgumentException) {
            VRPaymeStartRequestResult(false, "$operation invalid API-Key: " + e.message, e)
        } catch (e: AppNotInstalledException) {
            VRPaymeStartRequestResult(false, "$operation app not installed: " + e.message, e)
        } catch (e: RequestBuilderException) {
            VRPaymeStartRequestResult(false, "$operation request failed: " + e.message, e)
        }
    }

    /**
     * Prefers the caught exception as the cause; without one it wraps the error text, and without
     * that a generic message naming the operation.
     */
    private fun VRPaymeStartRequestResult.toStartFailure(operation: String): Throwable {
        return t ?: IllegalStateException(error ?: "VR-pay:me $operation could not be started.")
    }

    /**
     * BigDecimal.valueOf uses the Double's decimal form, so 0.29 gives exactly 29 rather than the
     * 28 that 0.29 * 100 truncates to in binary floating point; digits below cents are dropped, so
     * 1.005 gives 100.
     */
    private fun Double.toVRPayMeAmount(): Int {
        return BigDecimal.valueOf(this).multiply(BigDecimal(100)).toInt()
    }

    /**
     * Dividing by 100 always terminates in decimal, so the division cannot throw; 1234 becomes
     * 12.34.
     */
    private fun Int.fromVRPayMeAmount(): Double {
        return BigDecimal.valueOf(this.toLong()).divide(BigDecimal(100)).toDouble()
    }

    /**
     * A null id falls back to one shared default key. A registry process is started only if none
     * exists under that key, but both tags are written on every call.
     */
    private fun ensureSentryProcessStarted(checkoutProcessId: String?): String {
        val resolvedCheckoutProcessId = checkoutProcessId ?: DEFAULT_CHECKOUT_PROCESS_ID

        if (SentryProcessRegistry.get(resolvedCheckoutProcessId) == null) {
            SentryProcessRegistry.start(resolvedCheckoutProcessId, PROCESS_NAME)
        }

        SentryProcessRegistry.tag(resolvedCheckoutProcessId, "process_id", resolvedCheckoutProcessId)
        SentryProcessRegistry.tag(resolvedCheckoutProcessId, "process", PROCESS_NAME)

        return resolvedCheckoutProcessId
    }

    companion object {
        const val EXTRA_CHECKOUT_PROCESS_ID = "EXTRA_CHECKOUT_PROCESS_ID"

        // Fallback when no checkout process id is given
        private const val DEFAULT_CHECKOUT_PROCESS_ID = "checkoutProcessId"

        private const val PROCESS_NAME = "VRPayMeAppController"

        private val LOGTAG = VRPayMeAppController::class.java.name

        private var INSTANCE: VRPayMeAppController? = null

        /**
         * The instance is created lazily on first use; begin and complete calls must reach the
         * same instance, because the pending futures live in its fields.
         */
        fun getInstance(): VRPayMeAppController {
           return INSTANCE ?: VRPayMeAppController().also { INSTANCE = it }
        }
    }
}
