package app.controllers.screensaver.support;

import android.service.dreams.DreamService;

import g.n.l_2;
import g.n.m;

/**
 * Used to implement a [LifecycleOwner] dream service
 */
public class LifecycleDreamService extends DreamService implements l_2 {
    public m lifecycleRegistry;

    @Override
    public void onCreate() {
        super.onCreate();
        // The registry is created only here, after super.onCreate, so onDestroy, onDreamingStarted
        // and b() rely on onCreate having run first.
        lifecycleRegistry = new m(this);
        lifecycleRegistry.h(g.n.h_2.b.CREATED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.h(g.n.h_2.b.DESTROYED);
    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        lifecycleRegistry.h(g.n.h_2.b.STARTED);
    }

    @Override
    public g.n.h_2 b() {
        return lifecycleRegistry;
    }
}
