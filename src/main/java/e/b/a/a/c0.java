/*
 * Timeout guard: when run, it cancels the future with interruption if it has not finished, logs a
 * warning, and then runs the fallback if one was given. A future that has already finished leaves
 * nothing to do.
 */
package e.b.a.a;

import java.util.concurrent.Future;

public final class c0 implements Runnable {
    public final Future e_4;

    public final Runnable f;

    public c0(Future future, Runnable fallback) {
        this.e_4 = future;
        this.f = fallback;
    }

    @Override
    public final void run() {
        if (!e_4.isDone() && !e_4.isCancelled()) {
            e_4.cancel(true);
            e.g.a.c.a.a.a.b("BillingClient", "Async task is taking too long, cancel it!");
            Runnable runnable = f;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
