/*
 * Callback with one method, which a0 calls with r.m.
 */
package e.b.a.a;

public interface b {

    void onAcknowledgePurchaseResponse(g_2 billingResult);
}
