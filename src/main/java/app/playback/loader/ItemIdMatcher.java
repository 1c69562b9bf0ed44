/*
 * Predicate of arity one that matches media items by id against the observer's current item.
 */
package app.playback.loader;

import app.album.model.MediaItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Matches items whose id equals the id of the observer's item.
public final class ItemIdMatcher extends Lambda<Boolean> implements Function1<MediaItem, Boolean> {
    public final PlaybackLoadObserver target;

    @Override
    public Boolean invoke(MediaItem it) {
        if (it == null) {
            // A null item is rejected with an exception before any comparison.
            Intrinsics.checkNotNullParameter(it, "it");
            throw null;
        }
        // getItem() is read on every call, so the predicate follows whatever item the observer
        // holds at that moment. areEqual also accepts null ids.
        return Intrinsics.areEqual(it.id, target.getItem().id);
    }

    public ItemIdMatcher(PlaybackLoadObserver observer) {
        super(1);
        this.target = observer;
    }
}
