/*
 * Declares PremiumUpgrade reads and writes; DefaultImpls routes the varargs insert and update to
 * the single-row methods.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import androidx.lifecycle.LiveData;

public interface EntitlementsDao {

    public void insert(PremiumUpgrade upgrade);

    public void insert(Entitlement... entitlements);

    public void update(PremiumUpgrade upgrade);

    public void update(Entitlement... entitlements);

    void delete(PremiumUpgrade upgrade);

    PremiumUpgrade getPremiumUpgrade(String id);

    LiveData<PremiumUpgrade> getPremiumUpgradeLiveData();

    final class DefaultImpls {
        /**
         * Writes only PremiumUpgrade entries; any other Entitlement subtype is skipped without
         * error, and an empty array writes nothing.
         */
        public static void insert(EntitlementsDao dao, Entitlement... entitlements) {
            for (Entitlement entitlement : entitlements) {
                if (entitlement instanceof PremiumUpgrade) {
                    dao.insert((PremiumUpgrade) entitlement);
                }
            }
        }

        /**
         * Same filter as insert: entries that are not PremiumUpgrade are ignored.
         */
        public static void update(EntitlementsDao dao, Entitlement... entitlements) {
            for (Entitlement entitlement : entitlements) {
                if (entitlement instanceof PremiumUpgrade) {
                    dao.update((PremiumUpgrade) entitlement);
                }
            }
        }
    }
}
