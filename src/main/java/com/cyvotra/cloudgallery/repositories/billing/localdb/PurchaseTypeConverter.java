package com.cyvotra.cloudgallery.repositories.billing.localdb;

import org.json.JSONException;
import com.android.billingclient.api.Purchase;


public final class PurchaseTypeConverter {
    // Stored form: the purchase's two string fields joined by '|'.
    public final String toString(Purchase purchase) {
        return purchase.getOriginalJson() + "|" + purchase.getSignature();
    }

    /**
     * Rebuilds a Purchase from the JSON before the last '|' and the signature after it. A string
     * without '|' throws StringIndexOutOfBoundsException.
     */
    public final Purchase toPurchase(String str) {
        // The signature follows the last '|': the JSON may hold the character itself.
        int split = str.lastIndexOf('|');
        try {
            return new Purchase(str.substring(0, split), str.substring(split + 1));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
