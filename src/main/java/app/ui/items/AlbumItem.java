package app.ui.items;

import app.album.model.Album;
import app.album.model.MediaEntity;
import app.album.model.MediaSource;

import g.m.k.h0;

import i.o.c.g_2;

/**
 * Header item that wraps an {@link Album}.
 */
public final class AlbumItem extends h0 implements SourceProvider {
    public final Album album;

    /**
     * The header text is the album title, and getSource hands back this same album.
     */
    public AlbumItem(long headerId, Album album, MediaSource mediaSource) {
        super(headerId, album.title);
        if (album == null) {
            g_2.e("album");
            throw null;
        }
        if (mediaSource == null) {
            g_2.e("mediaSource");
            throw null;
        }
        this.album = album;
    }

    @Override
    public MediaEntity getSource() {
        return album;
    }
}
