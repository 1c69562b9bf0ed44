/*
 * Holds a Glide RequestManager taken for the given context at construction. The not-null check
 * makes the constructor throw rather than store null, and the public field can be replaced
 * afterwards.
 */
package app.background;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import kotlin.jvm.internal.Intrinsics;

public final class RequestManagerHolder {

    public RequestManager requestManager;

    public RequestManagerHolder(Context context) {
        RequestManager requestManager = Glide.with(context);
        Intrinsics.checkExpressionValueIsNotNull(requestManager, "Glide.with(context)");
        this.requestManager = requestManager;
    }
}
