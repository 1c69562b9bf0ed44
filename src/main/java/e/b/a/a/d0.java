/*
 * Callable whose call() sends a request through the client's f.Z with the stored version number,
 * the app's package name, skuDetails.a(), the item type, null and the extra bundle, then returns
 * Z's reply.
 */
package e.b.a.a;

import android.os.Bundle;
import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

public final class d0 implements Callable {
    public final d_2 e;

    public final int a;

    public final SkuDetails b;

    public final String c;

    public final Bundle d;

    public d0(d_2 client, int apiVersion, SkuDetails skuDetails, String skuType, f_2 params, Bundle extraParams) {
        this.e = client;
        this.a = apiVersion;
        this.b = skuDetails;
        this.c = skuType;
        this.d = extraParams;
    }

    @Override
    public final Object call() throws RemoteException {
        d_2 billingClient = e;
        // A RemoteException from the remote call leaves call() as is, for whoever runs this
        // Callable.
        return billingClient.f.Z(a,
                billingClient.e_4.getPackageName(), b.a(), c, null,
                d);
    }
}
