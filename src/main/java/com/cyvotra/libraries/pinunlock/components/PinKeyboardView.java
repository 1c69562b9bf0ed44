/*
 * A digit keypad built in code. Each press edits a shared StringBuilder, mirrors its length onto
 * the attached dot indicator, and calls the listener whenever the length equals the maximum. Set
 * the maximum and the indicator in either order, since both push the length to the dots.
 */
package com.cyvotra.libraries.pinunlock.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The on-screen number pad of the PIN screens: each digit fills the next dot of the attached
 * DotIndicatorView, "<" clears the last one, and the listener gets the PIN once it is complete.
 */
public final class PinKeyboardView extends LinearLayout {

    public interface PinEnteredListener {
        void onPinEntered(String pin);
    }

    /**
     * The last row has two keys, so each of its buttons takes half the row's width.
     */
    private static final String[][] KEYS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"<", "0"}};

    private final StringBuilder pin = new StringBuilder();
    /**
     * Starts at 0 until setMaxPinLength is called. At 0, no digit is appended and every press
     * reports an empty PIN.
     */
    private int maxPinLength;
    private DotIndicatorView dotIndicatorView;
    private PinEnteredListener listener;

    public PinKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            for (String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setOnClickListener(v -> onKey(key));
                rowView.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * With a maximum of 4, the fourth digit reports "1234". A fifth digit is ignored but reports
     * the same PIN again, while "<" drops the length to 3 without reporting.
     */
    private void onKey(String key) {
        if (key.equals("<")) {
            if (pin.length() > 0) {
                pin.setLength(pin.length() - 1);
            }
        } else if (pin.length() < maxPinLength) {
            pin.append(key);
        }
        if (dotIndicatorView != null) {
            dotIndicatorView.setStep(pin.length());
        }
        if (pin.length() == maxPinLength && listener != null) {
            listener.onPinEntered(pin.toString());
        }
    }

    public void setMaxPinLength(int maxPinLength) {
        this.maxPinLength = maxPinLength;
        if (dotIndicatorView != null) {
            dotIndicatorView.setLength(maxPinLength);
        }
    }

    public void setDotIndicatorView(DotIndicatorView dotIndicatorView) {
        this.dotIndicatorView = dotIndicatorView;
        // Assumes a non-null indicator, and passes it the current maximum at once.
        dotIndicatorView.setLength(maxPinLength);
    }

    public void setOnPinEnteredListener(PinEnteredListener listener) {
        this.listener = listener;
    }

    /** Clears the entered digits and empties the dots. */
    public void reset() {
        // The listener is not told of the reset.
        pin.setLength(0);
        if (dotIndicatorView != null) {
            dotIndicatorView.setStep(0);
        }
    }
}
