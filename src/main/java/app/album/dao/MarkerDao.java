package app.album.dao;

import androidx.lifecycle.LiveData;

import app.album.model.AlbumInfo;
import app.album.model.MediaItem;

import java.util.List;

/**
 * Room access to the screensaver_album table: ScreensaverAlbumDao implements it.
 */
public interface MarkerDao {
    LiveData<List<AlbumInfo>> getScreensaverAlbums(String mediaSourceId);

    List<AlbumInfo> getConfiguredScreensaverAlbums() throws Exception;

    LiveData<List<MediaItem>> getScreensaverMediaItems();

    int deleteBySource(String mediaSourceId) throws Exception;

    void insert(AlbumInfo... screensaverAlbums) throws Exception;

    int delete(AlbumInfo... screensaverAlbums) throws Exception;
}
