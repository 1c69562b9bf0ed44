/*
 * Receives an image loaded by Glide and keeps it in AccountActivity's static sharedDrawable, then
 * hands it to the activity's account dialog as the avatar.
 */
package app.controllers.auth.account.dialog;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.drawable.Drawable;

import com.cyvotra.cloudgallery.app.controllers.auth.account.AccountActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AccountAvatarTarget extends SimpleTarget {
    public final AccountActivity activity;

    public AccountAvatarTarget(AccountActivity activity1) {
        // Integer.MIN_VALUE for width and height is Glide's original-size value, so the image is
        // not scaled to a target size.
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        activity = activity1;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Drawable drawable = (Drawable) resource;
        if (drawable == null) {
            Intrinsics.checkNotNullParameter(drawable, "resource");
            throw null;
        }
        // This is stored before the fragment check, so sharedDrawable is set even when the throw
        // below fires.
        AccountActivity.sharedDrawable = drawable;
        AccountDialogFragment accountDialogFragment = activity.accountDialogFragment;
        if (accountDialogFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("accountDialogFragment");
            throw null;
        }
        accountDialogFragment.updateAvatar(drawable);
    }
}
