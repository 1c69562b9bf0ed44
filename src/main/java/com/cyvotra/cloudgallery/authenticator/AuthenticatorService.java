package com.cyvotra.cloudgallery.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.account.AccountAuthenticator;

public final class AuthenticatorService extends Service {

    public AccountAuthenticator authenticator;

    /**
     * Exposes the account authenticator to the account manager.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // onCreate runs before the system binds, so the authenticator is already created here.
        AccountAuthenticator accountAuthenticator = this.authenticator;
        return accountAuthenticator.getIBinder();
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.authenticator = new AccountAuthenticator(this);
    }
}
