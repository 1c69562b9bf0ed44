/*
 * Callable whose call() sends skuDetails.a() and the item type through the client's f.N, along
 * with version 3, the app's package name and null, and returns N's reply unchanged.
 */
package e.b.a.a;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class j_2 implements Callable {
    public final d_2 c;

    public final SkuDetails a;

    public final String b;

    public j_2(d_2 client, SkuDetails skuDetails, String skuType) {
        this.c = client;
        this.a = skuDetails;
        this.b = skuType;
    }

    @Override
    public final Object call() throws RemoteException {
        d_2 billingClient = c;
        return billingClient.f.N(3,
                billingClient.e_4.getPackageName(), a.a(), b, null);
    }
}
