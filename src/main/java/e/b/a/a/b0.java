/*
 * Thread factory that lets the default factory build each thread and then renames it
 * "PlayBillingLibrary-" plus a counter starting at 1, so the first thread is
 * "PlayBillingLibrary-1". The atomic counter keeps the numbers unique under concurrent calls.
 */
package e.b.a.a;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class b0 implements ThreadFactory {
    public final ThreadFactory a = Executors.defaultThreadFactory();

    public final AtomicInteger b = new AtomicInteger(1);

    public b0(d_2 client) {
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = a.newThread(r);
        StringBuilder name = new StringBuilder(30);
        name.append("PlayBillingLibrary-").append(b.getAndIncrement());
        thread.setName(name.toString());
        return thread;
    }
}
