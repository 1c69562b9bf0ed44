/*
 * Callback that takes a g_2 and a SkuDetails list; l_2 calls it.
 */
package e.b.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i_2 {

    void onSkuDetailsResponse(g_2 billingResult, List<SkuDetails> skuDetailsList);
}
