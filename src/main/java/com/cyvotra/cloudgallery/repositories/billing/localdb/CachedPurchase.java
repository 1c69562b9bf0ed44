/*
 * Wraps a billing Purchase with its SKU and purchase token, plus an int id that stays 0 until
 * setId assigns it.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import com.android.billingclient.api.Purchase;

public final class CachedPurchase {

    private int id;

    private final String sku;

    private final Purchase data;

    private final String purchaseToken;

    public CachedPurchase(String sku, Purchase data) {
        this.sku = sku;
        this.data = data;
        // The token is read at construction, so data must not be null or this line throws.
        this.purchaseToken = data.getPurchaseToken();
    }

    public final String getSku() {
        return sku;
    }

    public final Purchase getData() {
        return data;
    }

    public final String getPurchaseToken() {
        return purchaseToken;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /**
     * Equality and hashCode use only data, so wrappers with different ids or skus but equal
     * purchases are equal; a bare Purchase equal to data also counts as equal.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof CachedPurchase ?
                this.data.equals(((CachedPurchase)other).data) :
                other instanceof Purchase &&
                this.data.equals(other);
    }

    @Override
    public int hashCode() {
        return this.data.hashCode();
    }

}
