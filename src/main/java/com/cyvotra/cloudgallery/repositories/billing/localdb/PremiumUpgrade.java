package com.cyvotra.cloudgallery.repositories.billing.localdb;

/**
 * The premium entitlement row of premium_upgrade: entitled once the product is owned.
 */
public final class PremiumUpgrade extends Entitlement {
    private final String id;
    private final boolean entitled;

    public PremiumUpgrade(String id, boolean entitled) {
        this.id = id;
        this.entitled = entitled;
    }

    public final String getId() {
        return id;
    }

    public final boolean getEntitled() {
        return entitled;
    }

    @Override
    public boolean mayPurchase() {
        return !entitled;
    }
}
