/*
 * Premium settings screen that fetches CredentialsRepository in onCreate and, when the activity
 * started under the char-literal request code returns RESULT_OK (the -1 checked here), marks the
 * user as authenticated; any other result or request is ignored.
 */
package com.cyvotra.cloudgallery.premium_features.settings;

import android.content.Intent;
import android.os.Bundle;

import app.premium.PremiumFeaturesActivity;

import com.cyvotra.cloudgallery.R;
import com.cyvotra.cloudgallery.repositories.security.CredentialsRepository;

public final class PremiumSettingsActivity extends PremiumFeaturesActivity {
    public CredentialsRepository credentialsRepository;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == '\u03e5' && resultCode == -1) {
            // Throws IllegalStateException if onCreate has not yet set the repository.
            CredentialsRepository repository = this.credentialsRepository;
            if (repository != null) {
                repository.setAuthenticated(true);
            } else {
                throw new IllegalStateException("lateinit property credentialsRepository has not been initialized");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_premium_settings);
        this.credentialsRepository = CredentialsRepository.Companion.getInstance(this);
    }
}
