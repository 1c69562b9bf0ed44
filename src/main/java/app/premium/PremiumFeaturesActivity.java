/*
 * A FragmentActivity with no behaviour of its own: onCreate only defers to the base class.
 */
package app.premium;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

@SuppressLint("Registered")
public class PremiumFeaturesActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
