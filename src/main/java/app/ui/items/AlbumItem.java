/*
 * Names the header after the album's title and hands the album back as the MediaEntity source.
 */
package app.ui.items;

import app.album.model.Album;
import app.album.model.MediaEntity;
import app.album.model.MediaSource;

import androidx.leanback.widget.HeaderItem;

import kotlin.jvm.internal.Intrinsics;

/**
 * Header item that wraps an {@link Album}.
 */
public final class AlbumItem extends HeaderItem implements SourceProvider {
    public final Album album;

    public AlbumItem(long headerId, Album album, MediaSource mediaSource) {
        // album.title is read before the null check below, so a null album fails here with
        // NullPointerException.
        super(headerId, album.title);
        if (album == null) {
            Intrinsics.checkNotNullParameter(album, "album");
            throw null;
        }
        if (mediaSource == null) {
            Intrinsics.checkNotNullParameter(mediaSource, "mediaSource");
            throw null;
        }
        this.album = album;
    }

    @Override
    public MediaEntity getSource() {
        return album;
    }
}
