/*
 * Holds at most one open future per operation kind and settles it from whichever thread delivers
 * the reply. begin() creates a new future, complete() and fail() settle the open one, and a
 * completion callback empties the slot again. All four methods synchronize on the instance, so an
 * open check and the action that follows it happen atomically.
 */
package com.tormetra.android.pos.payment.vrpay

import java.util.concurrent.CompletableFuture

/**
 * Only one pending call per operation can be waited for at a time.
 */
internal class VRPayMePendingOperation<T>(private val operation: String) {
    private var pendingResult: CompletableFuture<T>? = null

    @Synchronized
    fun begin(): CompletableFuture<T> {
        val existingResult = pendingResult
        // A future that is done but not yet cleared does not block begin(); it is simply replaced.
        if (existingResult != null && !existingResult.isDone) {
            throw IllegalStateException("A VR-pay:me $operation is already pending.")
        }

        val newResult = CompletableFuture<T>()
        pendingResult = newResult
        // Once the future settles, the slot is emptied. The identity check in clear means a late
        // callback from an older future cannot remove a newer one.
        newResult.whenComplete { _, _ -> clear(newResult) }
        return newResult
    }

    @Synchronized
    fun complete(result: T): Boolean {
        val existingResult = pendingResult
        if (existingResult != null && !existingResult.isDone) {
            return existingResult.complete(result)
        }

        return false
    }

    @Synchronized
    fun fail(t: Throwable): Boolean {
        val existingResult = pendingResult
        if (existingResult != null && !existingResult.isDone) {
            return existingResult.completeExceptionally(t)
        }

        return false
    }

    @Synchronized
    private fun clear(result: CompletableFuture<T>) {
        if (pendingResult === result) {
            pendingResult = null
        }
    }
}
