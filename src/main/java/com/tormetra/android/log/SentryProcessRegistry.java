/*
 * Maps each process id to its Sentry transaction, so later steps can fetch it with get or tag it
 * without passing it around; before start, get returns null and tag does nothing.
 */
package com.tormetra.android.log;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One Sentry transaction per process id, so that the steps of one process (a checkout, say) are
 * traced together.
 */
public final class SentryProcessRegistry {

    private static final Map<String, ITransaction> PROCESSES = new ConcurrentHashMap<>();

    private SentryProcessRegistry() {
    }

    public static ITransaction start(String processId, String processName) {
        final ITransaction transaction = Sentry.startTransaction(processName, processId);
        // A second start with the same id replaces the stored transaction.
        PROCESSES.put(processId, transaction);
        return transaction;
    }

    public static ITransaction get(String processId) {
        return PROCESSES.get(processId);
    }

    public static void tag(String processId, String key, String value) {
        final ITransaction transaction = get(processId);
        if (transaction != null) {
            transaction.setTag(key, value);
        }
    }
}
