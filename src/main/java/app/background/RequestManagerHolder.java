package app.background;

import android.content.Context;

import e.c.a.Glide;
import e.c.a.RequestManager;

import i.o.c.Intrinsics;

/**
 * Obtains its RequestManager once, in the constructor, from the given context.
 */
public final class RequestManagerHolder {

    public RequestManager requestManager;

    public RequestManagerHolder(Context context) {
        RequestManager requestManager = Glide.d(context);
        Intrinsics.checkExpressionValueIsNotNull(requestManager, "Glide.with(context)");
        this.requestManager = requestManager;
    }
}
