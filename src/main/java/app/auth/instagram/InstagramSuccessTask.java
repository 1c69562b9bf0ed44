package app.auth.instagram;

import android.content.Intent;
import android.os.Handler;

import app.album.model.MediaSource;
import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity;

import d.a.c0;

import i.k_2;
import i.m.d_2;
import i.m.j.a.e_2;
import i.m.j.a.h_2;
import i.o.b.p;
import i.o.c.g_2;

/**
 * Runs when Instagram sign-in succeeds: shows the success text, then returns the account details
 * to the caller.
 */
@e_2(c = "com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity$onSuccess$1", f = "InstagramProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class InstagramSuccessTask extends h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 coroutineScope;
    public final    InstagramProcessingSignInActivity activity;
    public final    MediaSource profile;

    public InstagramSuccessTask(InstagramProcessingSignInActivity instagramProcessingSignInActivity, MediaSource mediaSource, d_2 continuation) {
        super(2, continuation);
        this.activity = instagramProcessingSignInActivity;
        this.profile = mediaSource;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> completion) {
        if (completion == null) {
            g_2.e("completion");
            throw null;
        }
        // A new task carries the same activity and profile, so repeated runs all report one
        // account.
        InstagramSuccessTask task = new InstagramSuccessTask(this.activity, this.profile, completion);
        task.coroutineScope = (c0) value;
        return (d_2<k_2>) (d_2) task;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        InstagramSuccessTask task = (InstagramSuccessTask) (Object) create(value, (d_2) continuation);
        k_2 unit = k_2.a;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        e.g.a.d.a.V0(value);
        // Title and subtitle are set before the progress bar is hidden, so the screen never shows
        // an empty stopped state.
        InstagramProcessingSignInActivity instagramProcessingSignInActivity = this.activity;
        String string = instagramProcessingSignInActivity.getString(R.string.google_processing_sign_in_success_title);
        g_2.b(string, "getString(R.string.googl\u2026ng_sign_in_success_title)");
        instagramProcessingSignInActivity.showTitle(string);
        InstagramProcessingSignInActivity subtitleActivity = this.activity;
        String subtitle = subtitleActivity.getString(R.string.google_processing_sign_in_success_subtitle);
        g_2.b(subtitle, "getString(R.string.googl\u2026sign_in_success_subtitle)");
        subtitleActivity.showSubtitle(subtitle);
        this.activity.setProgressVisible(false);
        // The profile fields are read only when the 2000 ms delay ends, not when it is posted. The
        // Handler needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The caller reads the account from these four extra keys, so renaming any key
                // breaks the caller.
                Intent intent = new Intent();
                intent.putExtra("EXTRA_SOURCE_TYPE", InstagramSuccessTask.this.profile.sourceType);
                intent.putExtra("EXTRA_ACCOUNT_NAME", InstagramSuccessTask.this.profile.accountName);
                intent.putExtra("EXTRA_DISPLAY_NAME", InstagramSuccessTask.this.profile.displayName);
                intent.putExtra("EXTRA_PROFILE_PICTURE", InstagramSuccessTask.this.profile.profilePicture);
                // -1 is Activity.RESULT_OK.
                InstagramSuccessTask.this.activity.setResult(-1, intent);
                InstagramSuccessTask.this.activity.finish();
            }
        }, 2000);
        return k_2.a;
    }
}
