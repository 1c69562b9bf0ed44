package app.premium;

import android.annotation.SuppressLint;
import android.os.Bundle;

import g.k.b.e_2;

/**
 * Adds nothing beyond the base onCreate; this class sets no layout.
 */
@SuppressLint("Registered")
public class PremiumFeaturesActivity extends e_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
