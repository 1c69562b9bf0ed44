/*
 * Header item for a MediaSource, named after its display name, always using the outline source
 * icon and returning the source through SourceProvider.
 */
package app.ui.items;

import app.album.model.MediaEntity;
import app.album.model.MediaSource;

import com.cyvotra.cloudgallery.R;

import kotlin.jvm.internal.Intrinsics;

public final class MediaSourceItem extends IconItem implements SourceProvider {
    public final MediaSource source;

    public MediaSourceItem(long headerId, MediaSource source) {
        // source.displayName is read before the null check, so a null source fails inside this
        // call.
        super(headerId,
                source.displayName,
                R.drawable.ic_media_item_source_outline);
        if (source == null) {
            Intrinsics.checkNotNullParameter(source, "mediaSource");
            throw null;
        }
        this.source = source;
    }

    @Override
    public MediaEntity getSource() {
        return source;
    }
}
