/*
 * Sets a new PIN for an alias through two entries, holding the first in pendingPin; the second
 * must match it before PinStorage.setPin is called. The step field records which entry is
 * expected. showStep moves between steps, updates the title and schedules a keyboard reset.
 * onCreate fixes the PIN length at 5 and cancels at once when the alias already has a PIN. A
 * mismatch discards the first entry and returns to step 1.
 */
package com.cyvotra.libraries.pinunlock.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.libraries.pinunlock.components.DotIndicatorView;
import com.cyvotra.libraries.pinunlock.components.PinKeyboardView;

import pin.exception.PinAlreadySetException;

import pin.storage.PinStorage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This activity allows to set a pin
 */
public final class SetPinActivity extends Activity implements PinKeyboardView.PinEnteredListener {

    public TextView titleTextView;
    public DotIndicatorView dotIndicatorView;
    public PinKeyboardView pinKeyboardView;
    public PinStorage credentialManager;
    public String alias;
    public String pendingPin;
    /**
     * Holds 1 while waiting for the first entry and 2 while waiting for the confirmation, and
     * showStep stores no other value.
     */
    public int step;

    /**
     * default starting step
     */
    public SetPinActivity(){
        step = 1;
        pendingPin = "";
    }

    /**
     * This method is called after the user enters a pin
     * it checks if the confirmation equals the pin entered in the first step
     * @param pin
     */
    @Override
    public void onPinEntered(String pin) {

        // Steps other than 1 and 2 are ignored because there is no default branch.
        switch (step) {
            case 1:
                pendingPin = pin;
                showStep(2);
                break;
            case 2:
                // For example, entering 12345 then 12345 stores the PIN, while entering 12345 then
                // 54321 buzzes and restarts at step 1.
                if (pendingPin.equals(pin)) {

                    // pendingPin is cleared before setPin is called, so it is empty whether setPin
                    // succeeds or throws.
                    String p = pendingPin;
                    try {
                        pendingPin = "";
                        credentialManager.setPin(alias, p);
                        setResult(RESULT_OK);
                    } catch (Exception e) {
                        // Only PinAlreadySetException adds a message, and any other failure
                        // cancels with the intent unchanged.
                        if(e instanceof PinAlreadySetException) {
                            getIntent().putExtra("EXTRA_MESSAGE", getString(R.string.set_pin_already_set));
                        }
                        setResult(RESULT_CANCELED, getIntent());
                        finish();
                    }
                    finish();
                } else {

                    dotIndicatorView.buzz();
                    showStep(1);
                }
        }
    }

    /**
     * Create the content and the credentials manager
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_pin);

        titleTextView = findViewById(R.id.titleTextView);
        TextView subtitleTextView = findViewById(R.id.subtitleTextView);
        dotIndicatorView = findViewById(R.id.dotIndicatorView);
        pinKeyboardView = findViewById(R.id.pinKeyboardView);

        // Every new PIN is entered with a keyboard length of 5, unlike the confirm and delete
        // screens, which read the length from storage.
        pinKeyboardView.setMaxPinLength(5);
        pinKeyboardView.setDotIndicatorView(dotIndicatorView);
        pinKeyboardView.setOnPinEnteredListener(this);

        // shared storage instance, created on first use
        PinStorage instance = PinStorage.instance;
        if (instance == null) {
            instance = new PinStorage(this);
            PinStorage.instance = instance;
        }
        credentialManager = instance;

        alias = getIntent().getStringExtra("EXTRA_ALIAS");
        if (alias == null) alias = "DEFAULT";

        // An existing PIN for the alias makes this screen cancel with a message instead of
        // starting step 1.
        if (credentialManager.isPinSet(alias)) {
            getIntent().putExtra("EXTRA_MESSAGE", getString(R.string.set_pin_already_set));
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else {
            showStep(1);
        }
    }

    /**
     * Resets the keyboard and shows the title of the given step
     * @param step
     */
    public final void showStep(int step) {

        (new Timer("Reset", false)).schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the reset is posted to
                // the keyboard view's thread after the 500 ms delay. This reset is scheduled even
                // when the step is unknown.
                pinKeyboardView.post(pinKeyboardView::reset);
            }
        }, 500);

        switch (step) {
            case 1:
                pendingPin = "";
                titleTextView.setText(R.string.set_pin_title);
                break;
            case 2:
                titleTextView.setText(R.string.set_pin_title_confirm);
                break;
            // An unknown step leaves both the step field and the title unchanged.
            default:
                return;
        }
        // The parameter shadows the field, so the field is written through this.
        this.step = step;
    }
}
