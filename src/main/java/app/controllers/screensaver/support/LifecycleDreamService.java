package app.controllers.screensaver.support;

import android.service.dreams.DreamService;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Used to implement a [LifecycleOwner] dream service
 */
public class LifecycleDreamService extends DreamService implements LifecycleOwner {
    public LifecycleRegistry lifecycleRegistry;

    @Override
    public void onCreate() {
        super.onCreate();
        // The registry is created only here, after super.onCreate, so onDestroy, onDreamingStarted
        // and getLifecycle rely on onCreate having run first.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
