package app.auth.instagram;

import android.os.Handler;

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
 * Runs when Instagram sign-in fails: shows the failure title, then closes the activity as
 * cancelled.
 */
@e_2(c = "com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity$onFailure$1", f = "InstagramProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class InstagramFailureTask extends h_2 implements p<c0, d_2<? super k_2>, Object> {
    public c0 coroutineScope;
    public final InstagramProcessingSignInActivity activity;

    public InstagramFailureTask(InstagramProcessingSignInActivity instagramProcessingSignInActivity, d_2 continuation) {
        super(2, continuation);
        this.activity = instagramProcessingSignInActivity;
    }

    @Override
    public final d_2<k_2> create(Object value, d_2<?> continuation) {
        if (continuation == null) {
            g_2.e("completion");
            throw null;
        }
        // Each create builds a fresh task with the same activity, so scope state is never shared
        // between runs.
        InstagramFailureTask instagramFailureTask = new InstagramFailureTask(this.activity, continuation);
        instagramFailureTask.coroutineScope = (c0) value;
        return (d_2<k_2>) (d_2) instagramFailureTask;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        InstagramFailureTask task = (InstagramFailureTask) (Object) create(value, (d_2) continuation);
        k_2 unit = k_2.a;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        e.g.a.d.a.V0(value);
        // The progress bar is hidden first, so the failure title shows without a spinner for the
        // whole delay.
        this.activity.setProgressVisible(false);
        InstagramProcessingSignInActivity instagramProcessingSignInActivity = this.activity;
        String string = instagramProcessingSignInActivity.getString(R.string.google_processing_sign_in_failure_title);
        g_2.b(string, "getString(R.string.googl\u2026ng_sign_in_failure_title)");
        instagramProcessingSignInActivity.showTitle(string);
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one. The 2000 ms delay keeps the title readable before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // 0 is Activity.RESULT_CANCELED; no result intent is attached.
                InstagramFailureTask.this.activity.setResult(0);
                InstagramFailureTask.this.activity.finish();
            }
        }, 2000);
        return k_2.a;
    }
}
