package app.controllers.auth.account.dialog;

import android.graphics.drawable.Drawable;

import com.cyvotra.cloudgallery.app.controllers.auth.account.AccountActivity;

import i.o.c.g_2;

/**
 * Receives a loaded avatar drawable, stores it in the shared static slot and hands it to the
 * activity's account dialog.
 */
public final class AccountAvatarTarget extends e.c.a.q.i.h_2 {
    public final AccountActivity activity;

    public AccountAvatarTarget(AccountActivity activity1) {
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        activity = activity1;
    }

    @Override
    public void d(Object resource, e.c.a.q.j.b transition) {
        Drawable drawable = (Drawable) resource;
        if (drawable == null) {
            g_2.e("resource");
            throw null;
        }
        // Stored before the fragment check, so the drawable is kept even when the fragment is
        // unset and the method then throws.
        AccountActivity.sharedDrawable = drawable;
        AccountDialogFragment accountDialogFragment = activity.accountDialogFragment;
        if (accountDialogFragment == null) {
            g_2.f("accountDialogFragment");
            throw null;
        }
        accountDialogFragment.updateAvatar(drawable);
    }
}
