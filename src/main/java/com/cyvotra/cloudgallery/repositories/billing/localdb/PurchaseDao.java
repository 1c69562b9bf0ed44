/*
 * Lists the operations on cached purchases, which accept either stored CachedPurchase rows or
 * billing-library Purchase objects; DefaultImpls turns Purchase objects into rows for the
 * implementing class.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseDao {
    
    CachedPurchase getCachedPurchaseBySku(String sku);
    
    List<CachedPurchase> getPurchases();
    
    void insert(CachedPurchase cachedPurchase);
    
    void insert(Purchase... purchase);
    
    void delete(CachedPurchase... cachedPurchase);
    
    void delete(Purchase purchase);
    
    /**
     * Delete all cached purchases
     * Sku details will remain cached
     */
    void deleteAll();
    
    final class DefaultImpls {
        // Caches each purchase under its SKU.
        public static void insert(PurchaseDao $this, Purchase... purchase) {
            for (Purchase it : purchase) {
                // Only the first SKU of each purchase is kept, and a purchase with an empty SKU
                // list throws IndexOutOfBoundsException here.
                String sku = it.getSkus().get(0);
                $this.insert(new CachedPurchase(sku, it));
            }
        }
    }
}
