/*
 * Declares data access for cached SKU rows. DefaultImpls holds two insert-or-update routines that
 * an implementation calls with itself as dao.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.SkuDetails;

import io.reactivex.Single;

import java.util.List;

public interface CGSkuDetailsDao {

    void insert(CGSkuDetails skuDetials);

    int update(String sku, boolean canPurchase);

    LiveData<List<CGSkuDetails>> getInAppSkuDetailsLiveData();

    Single<CGSkuDetails> getByIdSingle(String sku);

    CGSkuDetails getById(String sku);

    SkuDetails insertOrUpdate(SkuDetails skuDetails);

    void insertOrUpdate(String sku, boolean canPurchase);

    final class DefaultImpls {
        /**
         * Keeps the canPurchase flag of an existing row and defaults it to true for an unknown
         * SKU, then writes a full row through insert and returns its argument unchanged.
         */
        public static SkuDetails insertOrUpdate(CGSkuDetailsDao dao, SkuDetails skuDetails) {
            String sku = skuDetails.getSku();
            CGSkuDetails byId = dao.getById(sku);
            boolean canPurchase = byId == null ? true : byId.getCanPurchase();
            // toString() without its 12-character prefix is stored as originalJson
            String originalJson = skuDetails.toString().substring(12);
            dao.insert(new CGSkuDetails(canPurchase, skuDetails.getSku(), skuDetails.getType(),
                    skuDetails.getPrice(), skuDetails.getTitle(), skuDetails.getDescription(), originalJson));
            return skuDetails;
        }

        /**
         * Changes only the flag when a row exists; otherwise inserts a placeholder row with just
         * sku and the flag, every other column null. The check and the write are separate calls,
         * so atomicity comes from the caller's transaction.
         */
        public static void insertOrUpdate(CGSkuDetailsDao dao, String sku, boolean canPurchase) {
            if (dao.getById(sku) != null) {
                dao.update(sku, canPurchase);
            } else {
                dao.insert(new CGSkuDetails(canPurchase, sku, null, null, null, null, null));
            }
        }
    }
}
