package com.cyvotra.cloudgallery.repositories.billing.localdb;

import com.android.billingclient.api.Purchase;

import java.util.List;

public final class PurchaseTypeConverter {
    // Stored form: the purchase's two string fields joined by '|'.
    public final String toString(Purchase purchase) {
        return purchase.a + "|" + purchase.b;
    }

    /**
     * Rebuilds a Purchase from the first two list entries. A list with fewer than two entries
     * throws IndexOutOfBoundsException.
     */
    public final Purchase toPurchase(String str) {
        List parts = i.s.g_2.m(str, new char[]{'|'}, false, 0, 6);
        return new Purchase((String) parts.get(0), (String) parts.get(1));
    }
}
