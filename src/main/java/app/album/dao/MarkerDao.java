/*
 * Declares access to screensaver album selections: LiveData lists that follow database changes,
 * blocking reads of configured albums and summary counts, and inserts and deletes by entity or by
 * media source id. Several of these methods are declared to throw Exception.
 */
package app.album.dao;

import androidx.lifecycle.LiveData;

import app.album.model.AlbumInfo;
import app.album.model.MediaItem;
import app.album.model.SummaryCounts;

import java.util.List;

/**
 * Room access to the screensaver_album table: ScreensaverAlbumDao implements it.
 */
public interface MarkerDao {
    LiveData<List<AlbumInfo>> getScreensaverAlbums(String mediaSourceId);

    List<AlbumInfo> getConfiguredScreensaverAlbums() throws Exception;

    LiveData<List<MediaItem>> getScreensaverMediaItems();

    SummaryCounts getSummary();

    int deleteBySource(String mediaSourceId) throws Exception;

    void insert(AlbumInfo... screensaverAlbums) throws Exception;

    int delete(AlbumInfo... screensaverAlbums) throws Exception;
}
