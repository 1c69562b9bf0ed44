/*
 * Callable whose call() sends a request through the client's f.X with version 5, the app's package
 * name, a one-item list holding params.c, skuDetails.a(), the fixed type "subs" and null, then
 * returns X's reply.
 */
package e.b.a.a;

import android.os.RemoteException;

import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public final class e0 implements Callable {
    public final d_2 c;

    public final f_2 a;

    public final SkuDetails b;

    public e0(d_2 billingClient, f_2 params, SkuDetails skuDetails) {
        this.c = billingClient;
        this.a = params;
        this.b = skuDetails;
    }

    @Override
    public final Object call() throws RemoteException {
        d_2 billingClient = c;
        String string = billingClient.e_4.getPackageName();
        // The list is fixed-size and holds exactly one entry, even when a.c is null.
        List skusList = Arrays.asList(new String[]{a.c});
        String string2 = b.a();
        return billingClient.f.X(5, string, skusList, string2, "subs",
                null);
    }
}
