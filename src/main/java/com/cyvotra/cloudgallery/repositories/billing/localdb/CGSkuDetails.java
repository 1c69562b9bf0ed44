/*
 * Holds one product's store details as immutable fields set once by the constructor, with a getter
 * for each.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

/**
 * A product's details as the billing client last reported them, kept in cg_sku_details.
 */
public final class CGSkuDetails {
    /**
     * Whether the cached product may still be bought.
     */
    private final boolean canPurchase;
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;
    /**
     * The store's JSON for the product. launchBillingFlow rebuilds a SkuDetails from it, so it
     * must be stored exactly as the store returned it.
     */
    private final String originalJson;

    public CGSkuDetails(boolean canPurchase, String sku, String type, String price, String title,
                        String description, String originalJson) {
        this.canPurchase = canPurchase;
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
        this.originalJson = originalJson;
    }

    public final boolean getCanPurchase() {
        return canPurchase;
    }

    public final String getSku() {
        return sku;
    }

    public final String getType() {
        return type;
    }

    public final String getPrice() {
        return price;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getOriginalJson() {
        return originalJson;
    }
}
