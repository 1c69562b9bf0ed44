/*
 * Verifies an entered PIN for an alias and, on a match, calls changePin with that alias and the
 * same PIN before returning RESULT_OK. onCreate takes the alias from EXTRA_ALIAS or falls back to
 * DEFAULT, and it uses the shared PinStorage. It limits the keyboard to the stored length and
 * cancels at once when no PIN is set. Messages for the caller go into the launching intent under
 * EXTRA_MESSAGE and come back with RESULT_CANCELED.
 */
package com.cyvotra.libraries.pinunlock.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.libraries.pinunlock.components.DotIndicatorView;
import com.cyvotra.libraries.pinunlock.components.PinKeyboardView;

import ui.timer.DeletePinHideTask;

import pin.storage.PinStorage;

import java.util.Timer;

/**
 * this class is used to delete a specified pin by alias
 * if no alias is included, we just delete "DEFAULT" pin
 */
public final class DeletePinActivity extends Activity implements PinKeyboardView.PinEnteredListener {


    public DotIndicatorView dotIndicatorView;
    public PinKeyboardView pinKeyboardView;
    public int failedAttempts;
    public PinStorage credentialManager;

    public String alias;

    /**
     *
     * @param pin : Type String
     */
    @Override
    public void onPinEntered(String pin) {

        if (credentialManager.verifyPin(alias, pin)) {
            // Any exception from changePin is caught and reported only as RESULT_CANCELED, with no
            // intent and no message extra.
            try {
                credentialManager.changePin(alias, pin);
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            dotIndicatorView.buzz();
            ++failedAttempts;
            // Scheduled on every mismatch, including the one that finishes the activity.
            new Timer("Reset", false).schedule(new DeletePinHideTask(this), 500);

            // Below three failures nothing else happens and the keyboard stays active. For
            // example, failures 1 and 2 wait for another entry, while failure 3 cancels with a
            // message.
            if (failedAttempts >= 3) {
                getIntent().putExtra("EXTRA_MESSAGE", getString(R.string.confirm_pin_too_many_tries));
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }

    /**
     *
     * @param savedInstanceState : Type Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_pin);

        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView subtitleTextView = findViewById(R.id.subtitleTextView);
        dotIndicatorView = findViewById(R.id.dotIndicatorView);
        pinKeyboardView = findViewById(R.id.pinKeyboardView);

        // shared storage instance, created on first use
        PinStorage instance = PinStorage.instance;
        // Shares one static PinStorage with the other screens and creates it only if none exists
        // yet.
        if (instance == null) {
            instance = new PinStorage(this);
            PinStorage.instance = instance;
        }
        credentialManager = instance;

        String a = getIntent().getStringExtra("EXTRA_ALIAS");
        alias = (a != null) ? a : "DEFAULT";

        if (credentialManager.isPinSet(alias)) {
            pinKeyboardView.setMaxPinLength(credentialManager.getPinLength(alias));
            pinKeyboardView.setDotIndicatorView(dotIndicatorView);
            pinKeyboardView.setOnPinEnteredListener(this);

        } else {
            // The key here is EXTRA_MESSAGE, while the confirm screen uses EXTRA_PIN_MESSAGE, so
            // callers must read the matching key.
            getIntent().putExtra("EXTRA_MESSAGE", getString(R.string.confirm_pin_not_set));
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }

    }
}
