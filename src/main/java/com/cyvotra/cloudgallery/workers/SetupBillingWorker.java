/*
 * Background job that starts the billing repository's data source connections and then calls
 * queryPurchasesAsync, in that order. The continuation is not used, and the result is returned
 * directly. Success only means both calls returned without throwing. Any exception becomes a
 * failure result, which WorkManager does not retry.
 */
package com.cyvotra.cloudgallery.workers;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.WorkerParameters;

import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;

import kotlin.coroutines.Continuation;

public final class SetupBillingWorker extends CoroutineWorker {

    public final BillingRepository billingRepository;

    public SetupBillingWorker(final Context context,
                              final WorkerParameters params) {

        super(context, params);

        // The repository is obtained through its companion getInstance, using the worker's
        // context, when the worker is built.
        billingRepository = BillingRepository.Companion.getInstance(context);
    }

    @Override
    public Object doWork(Continuation<? super Result> continuation) {
        Result result;
        try {
            billingRepository.startDataSourceConnections();

            billingRepository.queryPurchasesAsync();

            result = new Result.Success();
        } catch (Exception e) {
            result = new Result.Failure();
        }

        return result;
    }
}
