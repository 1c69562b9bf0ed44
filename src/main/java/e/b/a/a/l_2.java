/*
 * Runnable that builds a new g_2 holding only the response's b value in its a field, then passes
 * it with the response's a list to m's c listener.
 */
package e.b.a.a;

public final class l_2 implements Runnable {
    public final m f;

    public final s e;

    public l_2(m task, s skuResponse) {
        this.f = task;
        this.e = skuResponse;
    }

    @Override
    public final void run() {
        i_2 skuDetailsListener = f.c;
        s response = e;
        int responseCode = response.b;
        String responseString = response.c;
        g_2 billingResult = new g_2();
        billingResult.a = responseCode;
        skuDetailsListener.onSkuDetailsResponse(billingResult, e.a);
    }
}
