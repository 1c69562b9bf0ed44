/*
 * Handles a successful Instagram sign-in on a processing screen: it shows the success title and
 * subtitle, hides the progress bar, then two seconds later returns the signed-in profile to the
 * caller and closes the activity. create copies the task with the same activity and profile, and
 * invoke runs that copy's invokeSuspend straight away. The delayed runnable reads the profile
 * fields only when it fires, not when the task starts.
 */
package app.auth.instagram;

import android.app.Activity;
import kotlin.ResultKt;
import android.content.Intent;
import android.os.Handler;

import app.album.model.MediaSource;
import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.instagram.InstagramProcessingSignInActivity$onSuccess$1", f = "InstagramProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class InstagramSuccessTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope coroutineScope;
    public final    InstagramProcessingSignInActivity activity;
    // Source of the four result extras; it is read inside the delayed runnable, 2000 ms after
    // invokeSuspend has returned.
    public final    MediaSource profile;

    public InstagramSuccessTask(InstagramProcessingSignInActivity instagramProcessingSignInActivity, MediaSource mediaSource, Continuation continuation) {
        super(2, continuation);
        this.activity = instagramProcessingSignInActivity;
        this.profile = mediaSource;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        if (completion == null) {
            Intrinsics.checkNotNullParameter(completion, "completion");
            throw null;
        }
        InstagramSuccessTask task = new InstagramSuccessTask(this.activity, this.profile, completion);
        task.coroutineScope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) task;
    }

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> continuation) {
        InstagramSuccessTask task = (InstagramSuccessTask) (Object) create(value, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        ResultKt.throwOnFailure(value);
        InstagramProcessingSignInActivity instagramProcessingSignInActivity = this.activity;
        String string = instagramProcessingSignInActivity.getString(R.string.google_processing_sign_in_success_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.googl\u2026ng_sign_in_success_title)");
        instagramProcessingSignInActivity.showTitle(string);
        InstagramProcessingSignInActivity subtitleActivity = this.activity;
        String subtitle = subtitleActivity.getString(R.string.google_processing_sign_in_success_subtitle);
        Intrinsics.checkExpressionValueIsNotNull(subtitle, "getString(R.string.googl\u2026sign_in_success_subtitle)");
        subtitleActivity.showSubtitle(subtitle);
        this.activity.setProgressVisible(false);
        // Handler() needs a Looper on the calling thread; the activity stays open 2000 ms showing
        // the success texts before setResult and finish run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                // The extra keys do not match the field names one to one: EXTRA_ACCOUNT_NAME
                // carries profile.id and EXTRA_PROFILE_PICTURE carries profile.token, so any
                // reader of this result must use the keys exactly as written here.
                intent.putExtra("EXTRA_SOURCE_TYPE", InstagramSuccessTask.this.profile.sourceType);
                intent.putExtra("EXTRA_ACCOUNT_NAME", InstagramSuccessTask.this.profile.id);
                intent.putExtra("EXTRA_DISPLAY_NAME", InstagramSuccessTask.this.profile.displayName);
                intent.putExtra("EXTRA_PROFILE_PICTURE", InstagramSuccessTask.this.profile.token);
                // setResult has to come before finish for the caller to receive RESULT_OK together
                // with this intent.
                InstagramSuccessTask.this.activity.setResult(Activity.RESULT_OK, intent);
                InstagramSuccessTask.this.activity.finish();
            }
        }, 2000);
        return Unit.INSTANCE;
    }
}
