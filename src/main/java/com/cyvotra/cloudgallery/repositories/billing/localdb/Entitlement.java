/*
 * Abstract base for stored entitlement records, each reporting mayPurchase.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

public abstract class Entitlement {
    public abstract boolean mayPurchase();
}
