/*
 * Checks an entered PIN against the one stored for an alias and reports the outcome as the
 * activity result. onCreate takes the alias from EXTRA_ALIAS, falling back to DEFAULT, and links
 * the keyboard to the dot indicator with this activity as listener. If the alias has no stored
 * PIN, onCreate cancels at once instead. onPinEntered then receives each entry, returns RESULT_OK
 * on a match, and cancels with a message after the third mismatch.
 */
package com.cyvotra.libraries.pinunlock.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.libraries.pinunlock.components.DotIndicatorView;
import com.cyvotra.libraries.pinunlock.components.PinKeyboardView;

import pin.storage.PinStorage;

import java.util.Timer;

import ui.timer.ConfirmPinHideTask;

/**
 * this class is used to confirm a pin
 */
public final class ConfirmPinActivity extends Activity implements PinKeyboardView.PinEnteredListener {

    public DotIndicatorView dotIndicatorView;
    public PinKeyboardView pinKeyboardView;
    /**
     * Counts wrong entries for this activity instance and starts at zero, the int field default.
     */
    public int failedAttempts;
    public PinStorage credentialManager;

    public String alias;

    /**
     *
     * @param pin : Type String
     */
    @Override
    public void onPinEntered(final String pin) {
        if (credentialManager.verifyPin(alias, pin)) {
            setResult(RESULT_OK);
        } else {
            dotIndicatorView.buzz();
            ++failedAttempts;
            (new Timer("Reset", false)).schedule(new ConfirmPinHideTask(this),500);
            // The third mismatch ends the session. Counts 1 and 2 return below without finishing,
            // and count 3 sets the message and falls through to finish.
            if (failedAttempts >= 3) {
                getIntent().putExtra("EXTRA_PIN_MESSAGE", getString(R.string.confirm_pin_too_many_tries));
                setResult(RESULT_CANCELED, getIntent());
            } else {
                return;
            }
        }
        finish();
    }

    /**
     *
     * @param savedInstanceState : Type Bundle
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_pin);

        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView subtitleTextView = findViewById(R.id.subtitleTextView);
        dotIndicatorView = findViewById(R.id.dotIndicatorView);
        pinKeyboardView = findViewById(R.id.pinKeyboardView);

        // shared storage instance, created on first use
        PinStorage instance = PinStorage.instance;
        // PinStorage.instance is a static shared by these activities, and the first one to run
        // creates it with itself as context.
        if (instance == null) {
            instance = new PinStorage(this);
            PinStorage.instance = instance;
        }
        credentialManager = instance;

        String a = getIntent().getStringExtra("EXTRA_ALIAS");
        alias = (a != null) ? a : "DEFAULT";
        if (credentialManager.isPinSet(alias)) {
            // Limits the keyboard to the length of the PIN stored for this alias.
            pinKeyboardView.setMaxPinLength(credentialManager.getPinLength(alias));
            pinKeyboardView.setDotIndicatorView(dotIndicatorView);
            pinKeyboardView.setOnPinEnteredListener(this);

        } else {
            getIntent().putExtra("EXTRA_PIN_MESSAGE", getString(R.string.confirm_pin_not_set));
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }
}
