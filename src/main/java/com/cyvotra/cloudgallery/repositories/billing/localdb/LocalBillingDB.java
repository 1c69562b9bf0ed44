/*
 * A Room database holding the billing tables and their DAOs, kept as one instance per process
 * through Companion.getInstance, which builds it on first use from the application context.
 */
package com.cyvotra.cloudgallery.repositories.billing.localdb;

import android.content.Context;

import androidx.room.RoomDatabase;

import androidx.room.Room;

public abstract class LocalBillingDB extends RoomDatabase {

    /**
     * volatile so a thread that reads a non-null value also sees the fully built database, which
     * the double-checked locking below depends on.
     */
    private static volatile LocalBillingDB INSTANCE;

    public static final LocalBillingDB.Companion Companion = new LocalBillingDB.Companion();

    // For Kotlin callers, which cannot reach the Companion field.
    public static LocalBillingDB getInstance(Context context) {
        return Companion.getInstance(context);
    }

    private static String DATABASE_NAME = "purchase.db";

    public abstract EntitlementsDao entitlementsDao();

    public abstract PurchaseDao purchaseDao();

    public abstract CGSkuDetailsDao skuDetailsDao();

    public static final class Companion {

        private Companion() {
        }

        private final LocalBillingDB buildDatabase(Context context) {
            RoomDatabase.Builder<LocalBillingDB> builder = Room.databaseBuilder(context, LocalBillingDB.class, LocalBillingDB.DATABASE_NAME);
            // On a schema version change the tables are dropped and recreated instead of migrated,
            // so cached rows are lost.
            builder.fallbackToDestructiveMigration();
            // Lets DAO calls run on the main thread without Room throwing.
            builder.allowMainThreadQueries();
            RoomDatabase database = builder.build();
            return (LocalBillingDB) database;
        }

        public final LocalBillingDB getInstance(Context context) {
            LocalBillingDB db = LocalBillingDB.INSTANCE;
            // The lock is taken only while no instance exists; the second read inside it stops two
            // threads from each building a database.
            if (db == null) {
                synchronized (this) {
                    db = LocalBillingDB.INSTANCE;
                    if (db == null) {
                        LocalBillingDB.Companion companion = LocalBillingDB.Companion;
                        // The application context is used so the singleton does not keep the
                        // caller's Activity alive.
                        Context applicationContext = context.getApplicationContext();
                        db = companion.buildDatabase(applicationContext);
                        LocalBillingDB.INSTANCE = db;
                    }
                }
            }
            return db;
        }
    }
}
