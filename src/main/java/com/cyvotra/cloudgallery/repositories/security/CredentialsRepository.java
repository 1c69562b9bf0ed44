/*
 * Process-wide access point for PIN credentials: getInstance hands out one weakly held repository
 * built on the application context, which sets up the shared PinStorage and KeyStoreCipher
 * instances. Callers check shouldAskForCredentials, start the PIN confirmation screen with
 * launchCredentialsActivity, and record success through setAuthenticated. The authenticated flag
 * lives only in this object, so a rebuilt repository starts unauthenticated again.
 */
package com.cyvotra.cloudgallery.repositories.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotra.libraries.pinunlock.controllers.ConfirmPinActivity;

import app.keystore.KeyStoreCipher;

import pin.storage.PinStorage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class CredentialsRepository {

    public static final Companion Companion = new Companion(null);

    // For Kotlin callers, which cannot reach the Companion field.
    public static CredentialsRepository getInstance(Context context) {
        return Companion.getInstance(context);
    }

    private PinStorage credentialManager;

    /**
     * Starts false and is never persisted, so it resets whenever the weakly held instance is
     * collected and rebuilt.
     */
    private boolean authenticated;


    /**
     * Weak so the repository can be garbage-collected when no caller holds it; volatile so the
     * unlocked first read in getInstance sees a fully published reference.
     */
    private static volatile WeakReference<CredentialsRepository> INSTANCE;

    private CredentialsRepository(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }

        // Reuse the shared pin storage, creating it on first use
        PinStorage storage = PinStorage.instance;
        if (storage == null) {
            storage = new PinStorage(context);
            PinStorage.instance = storage;
        }
        credentialManager = storage;
        // The cipher is not kept in a field; the constructor only ensures the shared instance
        // exists.
        if (KeyStoreCipher.instance == null) {
            KeyStoreCipher.instance = new KeyStoreCipher(context);
        }
    }

    public CredentialsRepository(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public final boolean isPinSet() {
        return credentialManager.isPinSet("DEFAULT");
    }

    public final void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public final void launchCredentialsActivity(Activity activity, int requestCode) {
        if (activity == null) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            throw null;
        }

        Intent intent = new Intent(activity, ConfirmPinActivity.class);
        // The outcome comes back to the given activity's onActivityResult with the same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public final boolean shouldAskForCredentials() {
        // True only when no successful authentication has been recorded and a PIN exists under the
        // DEFAULT key; with no PIN set the user is never asked.
        return !authenticated && credentialManager.isPinSet("DEFAULT");
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final CredentialsRepository getInstance(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }

            CredentialsRepository instance;
            WeakReference<CredentialsRepository> wr = CredentialsRepository.INSTANCE;
            if (wr == null || (instance = wr.get()) == null) {
                synchronized(this) {
                    // Another thread may have built one while this one waited for the lock.
                    wr = CredentialsRepository.INSTANCE;
                    if (wr == null || (instance = wr.get()) == null) {
                    // Built on the application context so the long-lived repository and the shared
                    // storage do not hold on to an Activity.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                    instance = new CredentialsRepository(applicationContext, null);
                    INSTANCE = new WeakReference(instance);
                    }
                }
            }

            return instance;
        }

    }
}
