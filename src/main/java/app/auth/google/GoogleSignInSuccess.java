/*
 * Runs on GoogleProcessingSignInActivity when sign-in succeeds: it sets the success title and
 * subtitle, hides progress, and after two seconds returns the account to the caller. Four
 * MediaSource fields are packed into intent extras, and the activity finishes with RESULT_OK.
 * invokeSuspend has no suspension points, so one call finishes the work. invoke and create both
 * copy the activity and MediaSource into a fresh instance and store the scope.
 */
package app.auth.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity;
import app.album.model.MediaSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cyvotra.cloudgallery.app.controllers.auth.google.GoogleProcessingSignInActivity$onSuccess$1", f = "GoogleProcessingSignInActivity.kt", l = {}, m = "invokeSuspend")
public final class GoogleSignInSuccess extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;
    public final GoogleProcessingSignInActivity activity;
    // Read only inside the delayed Runnable, so the field values present two seconds after
    // invokeSuspend are the ones returned.
    public final MediaSource mediaSource;

    public GoogleSignInSuccess(GoogleProcessingSignInActivity googleProcessingSignInActivity, MediaSource mediaSource, Continuation continuation) {
        super(2, continuation);
        this.activity = googleProcessingSignInActivity;
        this.mediaSource = mediaSource;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        GoogleProcessingSignInActivity activity = this.activity;
        String string = activity.getString(R.string.google_processing_sign_in_success_title);
        activity.setTitleText(string);
        GoogleProcessingSignInActivity activity2 = this.activity;
        String string2 = activity2.getString(R.string.google_processing_sign_in_success_subtitle);
        // subtitleView is used directly, so it must already be initialised on the activity before
        // this coroutine runs.
        TextView textView = activity2.subtitleView;
        textView.setText(string2);
        this.activity.setProgressVisible(false);
        // Keep the success message on screen briefly, then return the signed-in account
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent();
                // The caller reads these extras by the exact key strings; renaming a key on one
                // side breaks the hand-off. mediaSource.id is returned under EXTRA_ACCOUNT_NAME.
                intent.putExtra("EXTRA_SOURCE_TYPE", GoogleSignInSuccess.this.mediaSource.sourceType);
                intent.putExtra("EXTRA_ACCOUNT_NAME", GoogleSignInSuccess.this.mediaSource.id);
                intent.putExtra("EXTRA_DISPLAY_NAME", GoogleSignInSuccess.this.mediaSource.displayName);
                intent.putExtra("EXTRA_PROFILE_PICTURE", GoogleSignInSuccess.this.mediaSource.token);
                // The intent goes back as the result data.
                GoogleSignInSuccess.this.activity.setResult(Activity.RESULT_OK, intent);
                GoogleSignInSuccess.this.activity.finish();
            }
        }, 2000L);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Both captured values are carried into the new instance, so a restart reports the same
        // account.
        GoogleSignInSuccess completion2 = new GoogleSignInSuccess(this.activity, this.mediaSource, completion);
        completion2.scope = (CoroutineScope) obj;
        return (Continuation<Unit>) (Continuation) completion2;
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        GoogleProcessingSignInActivity googleProcessingSignInActivity = this.activity;
        MediaSource mediaSource = this.mediaSource;
        Continuation continuation2 = (Continuation) obj2;
        GoogleSignInSuccess completion = new GoogleSignInSuccess(googleProcessingSignInActivity, mediaSource, continuation2);
        completion.scope = (CoroutineScope) obj;
        // With no suspension inside, this returns Unit.INSTANCE immediately; the actual finish
        // happens later on the Handler.
        return completion.invokeSuspend(Unit.INSTANCE);
    }
}
