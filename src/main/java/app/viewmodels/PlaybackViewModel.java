/*
 * Starts the playback screen that fits the user's entitlement. startPlayback blocks on the premium
 * upgrade entitlement, then for entitled users lets the simple display mode setting choose between
 * the simple and premium screens, and sends everyone else to the free screen; the source and item
 * ride along as intent extras. onCleared closes the billing repository's connections and cancels
 * coroutines in viewModelScope.
 */
package app.viewmodels;

import androidx.lifecycle.AndroidViewModel;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.album.model.MediaEntity;
import app.album.model.MediaItem;

import com.cyvotra.cloudgallery.free_features.playback.FreeMediaItemPlaybackActivity;
import com.cyvotra.cloudgallery.premium_features.playback.PremiumMediaItemPlaybackActivity;
import com.cyvotra.cloudgallery.premium_features.playback.SimplePlaybackActivity;
import com.cyvotra.cloudgallery.repositories.billing.BillingRepository;
import com.cyvotra.cloudgallery.repositories.settings.SettingsRepository;

import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.JobKt;

public final class PlaybackViewModel extends AndroidViewModel {
    public final BillingRepository billingRepository;
    public final SettingsRepository settingsRepository;

    public PlaybackViewModel(Application application) {
        super(application);
        if (application == null) {
            Intrinsics.checkNotNullParameter(application, "application");
            throw null;
        }
        this.billingRepository = BillingRepository.Companion.getInstance(application);
        this.settingsRepository = SettingsRepository.Companion.getInstance(application);
    }
    
    public final void startPlayback(Activity activity,
                                    MediaEntity mediaItemSource,
                                    MediaItem mediaItem) {
        if (mediaItemSource == null) {
            Intrinsics.checkNotNullParameter(mediaItemSource, "mediaItemSource");
            throw null;
        }
        // Blocks the calling thread until the entitlement Single emits; an error from it is
        // rethrown here.
        Object entitled = billingRepository.premiumUpgradeEntitledSingle().blockingGet();
        Intrinsics.checkExpressionValueIsNotNull(entitled, "billingRepository.premiu…ledSingle().blockingGet()");
        // Example: entitled with simple mode on opens SimplePlaybackActivity, entitled with it off
        // opens PremiumMediaItemPlaybackActivity, and not entitled opens
        // FreeMediaItemPlaybackActivity whatever the setting.
        Intent callingIntent = (Boolean) entitled
                ? settingsRepository.isSimpleDisplayModeOn() 
                    ? new Intent(activity, SimplePlaybackActivity.class) 
                    : new Intent(activity, PremiumMediaItemPlaybackActivity.class)
                : new Intent(activity, FreeMediaItemPlaybackActivity.class);
        // The started activity must read these extras under the same EXTRA_SOURCE and
        // EXTRA_MEDIA_ITEM keys; mediaItem is not null-checked.
        callingIntent.putExtra("EXTRA_SOURCE", mediaItemSource);
        callingIntent.putExtra("EXTRA_MEDIA_ITEM", mediaItem);
        activity.startActivity(callingIntent);
    }

    @Override
    public void onCleared() {
        billingRepository.endDataSourceConnections();
        JobKt.cancel(ViewModelKt.getViewModelScope(PlaybackViewModel.this).getCoroutineContext(),
                null);
    }

}
