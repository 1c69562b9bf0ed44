/*
 * Runnable that passes the static r.m to a b listener's acknowledge callback.
 */
package e.b.a.a;

public final class a0 implements Runnable {

    public final b e_4;

    public a0(b listener) {
        this.e_4 = listener;
    }

    @Override
    public final void run() {
        e_4.onAcknowledgePurchaseResponse(r.m);
    }
}
