/*
 * Receives result deeplinks from the VR-Pay:Me app and routes them to VRPayMeAppController. Each
 * delivered intent, whether at creation or through onNewIntent, goes through handleDeeplinkResult,
 * which picks a parser by the uri path, logs the parsed result and passes it to the matching
 * completion call on the controller's shared instance. A missing uri, an unknown path or anything
 * thrown while parsing or completing goes to failPendingResult instead. The activity finishes
 * after every intent, so it handles one result per delivery.
 */
package com.tormetra.android.pos.payment.vrpay

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tormetra.android.log.WiLog
import de.vrpayment.vrpayme.lib.ResponseHandler

/**
 * Handles VR-Pay:Me deeplink results.
 *
 * The result uri can arrive either with the intent that creates this activity
 * or via onNewIntent when the activity already exists.
 */
class VRPaymeDeeplinkResultActivity : AppCompatActivity() {
    
    companion object {
        private const val LOGTAG = "VRPaymeDeeplinkResultActivity"
        
        /**
         * Paths are compared for exact equality with Uri.path, so a trailing slash or an extra
         * segment falls through to the invalid-uri branch.
         */
        private const val APP_STATUS_PATH = "/appStatus"
        private const val CANCELLATION_PATH = "/cancellation"
        private const val CLEARING_PATH = "/clearing"
        private const val PAYMENT_PATH = "/payment"
        private const val REFUND_PATH = "/refund"
        private const val SYNC_PATH = "/sync"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleDeeplinkResult(intent)
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return the newest deeplink rather than the
        // one that created the activity.
        this.intent = intent
        handleDeeplinkResult(intent)
    }
    
    private fun handleAppStatusResult(uri: Uri) {
        val appStatusResult = ResponseHandler.parseAppStatusResult(uri)
        WiLog.i(LOGTAG, "appStatusResult: $appStatusResult")

        VRPayMeAppController.getInstance().completeAppStatus(appStatusResult)
    }
    
    private fun handleCancellationResult(uri: Uri) {
        val cancellationResult = ResponseHandler.parseCancellationResult(uri)
        WiLog.i(LOGTAG, "cancellationResult: $cancellationResult")
        
        VRPayMeAppController.getInstance().completeCancellation(cancellationResult)
    }
    
    private fun handleDataClearingResult(uri: Uri) {
        val dataClearingResult = ResponseHandler.parseDataClearingResult(uri)
        WiLog.i(LOGTAG, "dataClearingResult: $dataClearingResult")
        
        VRPayMeAppController.getInstance().completeDataClearing(dataClearingResult)
    }
    
    private fun handleDeeplinkResult(intent: Intent) {
        // Catching Throwable means a parser or controller error is reported as a failed result
        // instead of crashing the activity.
        try {
            val incomingUri = intent.data
            if (incomingUri == null) {
                failPendingResult(IllegalArgumentException("VR-pay:me deeplink does not contain a uri."))
                // This return still runs the finally block, so the activity also finishes when the
                // uri is missing.
                return
            }
            
            WiLog.i(LOGTAG, "incoming Uri: $incomingUri")
            
            when (incomingUri.path) {
                APP_STATUS_PATH -> handleAppStatusResult(incomingUri)
                CANCELLATION_PATH -> handleCancellationResult(incomingUri)
                CLEARING_PATH -> handleDataClearingResult(incomingUri)
                PAYMENT_PATH -> handlePaymentResult(incomingUri)
                REFUND_PATH -> handleRefundResult(incomingUri)
                SYNC_PATH -> handleSyncResult(incomingUri)
                
                else -> failPendingResult(IllegalArgumentException("Invalid VR-pay:me deeplink uri: $incomingUri"))
            }
        } catch (t: Throwable) {
            failPendingResult(t)
        } finally {
            // Runs on every path, including failures, so the activity closes once each deeplink
            // has been passed on.
            finish()
        }
    }
    
    private fun failPendingResult(t: Throwable) {
        WiLog.e(LOGTAG, "handleDeeplinkResult", t)
        VRPayMeAppController.getInstance().failPendingResult(t)
    }
    
    /**
     * Each result handler parses with ResponseHandler, logs the result and then completes it on
     * the controller. If parsing throws, completion is skipped and the catch in
     * handleDeeplinkResult reports the failure.
     */
    private fun handlePaymentResult(uri: Uri) {
        val paymentResult = ResponseHandler.parsePaymentResult(uri)
        WiLog.i(LOGTAG, "handlePaymentResult: $paymentResult")

        VRPayMeAppController.getInstance().completePayment(paymentResult)
    }
    
    private fun handleRefundResult(uri: Uri) {
        val refundResult = ResponseHandler.parseRefundResult(uri)
        WiLog.i(LOGTAG, "refundResult: $refundResult")
        
        VRPayMeAppController.getInstance().completeRefund(refundResult)
    }
    
    private fun handleSyncResult(incomingUri: Uri) {
        val syncResult = ResponseHandler.parseSyncResult(incomingUri)
        WiLog.i(LOGTAG, "syncResult: $syncResult")
        
        VRPayMeAppController.getInstance().completeSync(syncResult)
    }
}
