/*
 * Manages which albums feed the screensaver, kept as rows of the screensaver_album table, and
 * reads the photos and counts that follow from that choice. Writes go through one insert adapter,
 * one delete adapter and one shared delete-by-source statement. Each is wrapped by a small call
 * object that the DAO runs synchronously on the caller's thread. Album lists come back as
 * AlbumInfo, either as LiveData recomputed when the album, link, media or screensaver tables
 * change, or as a one-time list of the stored rows. The screensaver photo list and the summary
 * counts come from helper query objects built on fixed SQL.
 */
package app.album.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.album.model.AlbumInfo;
import app.album.model.MediaItem;
import app.album.model.SummaryCounts;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Apart from the two LiveData methods, each method here queries on the calling thread, which Room
 * rejects on the main thread unless the database allows main-thread queries.
 */
public final class ScreensaverAlbumDao implements MarkerDao {
  /**
   * Read directly by the call objects, which open their transactions on it.
   */
  public final RoomDatabase database;

  /**
   * Used by InsertScreensaverAlbumsCall.
   */
  public final EntityInsertionAdapter<AlbumInfo> insertionAdapter;

  /**
   * Matches rows by album_id only; the other AlbumInfo fields play no part in the delete.
   */
  public final EntityDeletionOrUpdateAdapter<AlbumInfo> deletionAdapter;

  /**
   * Used by DeleteScreensaverAlbumBySourceCall.
   */
  public final SharedSQLiteStatement deleteBySourceStatement;

  public ScreensaverAlbumDao(final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<AlbumInfo>(__db) {
      @Override
      public String createQuery() {
        // The stored column names match the aliases of getScreensaverAlbums, so a SELECT * over
        // this table maps onto AlbumInfo the same way.
        return "INSERT OR REPLACE INTO `screensaver_album` (`album_id`,`album_title`,`base_url`,`thumbnail_url`,`configured`,`photos_count`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumInfo value) {
        if (value.albumId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.albumId);
        }
        if (value.albumTitle == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.albumTitle);
        }
        if (value.baseUrl == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.baseUrl);
        }
        if (value.thumbnailUrl == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.thumbnailUrl);
        }
        // shared is stored in the configured column as 1 or 0, and count goes into photos_count.
        // Both keep whatever the AlbumInfo held at insert time and are not recomputed here.
        final int _tmp = value.shared ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, value.count);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AlbumInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `screensaver_album` WHERE `album_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AlbumInfo value) {
        if (value.albumId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.albumId);
        }
      }
    };
    this.deleteBySourceStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Album ids are found through album.media_source_id, so screensaver rows of other sources
        // are untouched.
        String _query = "DELETE FROM screensaver_album WHERE album_id IN (SELECT a.id FROM album a WHERE a.media_source_id=?)";
        return _query;
      }
    };
  }

  /**
   * Lists every album of the source, chosen or not, and Room recomputes the list after writes to
   * any of the four listed tables.
   */
  @Override
  public LiveData<List<AlbumInfo>> getScreensaverAlbums(final String mediaSourceId) {
    // configured is 1 when the album has a screensaver_album row and 0 otherwise. photos_count
    // counts the album's link rows whose media item has media_type 'PHOTO'. For example, a chosen
    // album with 3 photos and 2 items of another type gives configured 1 and photos_count 3. Rows
    // are ordered by title.
    final String _sql = "SELECT a.id AS album_id, a.title AS album_title, a.base_url, a.thumbnail_url, EXISTS(SELECT sa.album_id FROM screensaver_album sa WHERE sa.album_id=a.id ) AS configured, (SELECT COUNT(am.album_id) FROM album_media_item am INNER JOIN media_item mi ON mi.id=am.media_item_id WHERE am.album_id=a.id AND mi.media_type='PHOTO') AS photos_count FROM album a WHERE a.media_source_id=? ORDER BY a.title ASC";
    // A null source id binds NULL, and a.media_source_id=NULL is never true, so the list is then
    // empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mediaSourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaSourceId);
    }
    // album is listed so that added or renamed albums refresh the result, along with changes to
    // screensaver rows, links and media items.
    return database.getInvalidationTracker().createLiveData(new String[]{"screensaver_album","album_media_item","media_item","album"}, false, new Callable<List<AlbumInfo>>() {
      @Override
      public List<AlbumInfo> call() throws Exception {
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "album_id");
          final int _cursorIndexOfAlbumTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "album_title");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "configured");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photos_count");
          final List<AlbumInfo> _result = new ArrayList<AlbumInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlbumInfo _item;
            final String _tmpAlbumId;
            _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
            final String _tmpAlbumTitle;
            _tmpAlbumTitle = _cursor.getString(_cursorIndexOfAlbumTitle);
            final String _tmpBaseUrl;
            _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final boolean _tmpShared;
            // EXISTS yields 0 or 1, so this is true exactly for albums that have a screensaver
            // row.
            _tmpShared = _cursor.getInt(_cursorIndexOfShared) != 0;
            final int _tmpCount;
            // A COUNT subquery never yields NULL, so this is a real count, 0 for an album without
            // photos.
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _item = new AlbumInfo(_tmpAlbumId,_tmpAlbumTitle,_tmpBaseUrl,_tmpThumbnailUrl,_tmpShared,_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every LiveData refresh, so it is released only here.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously and returns the number of screensaver rows removed.
   */
  @Override
  public int deleteBySource(final String mediaSourceId) throws Exception {
    return new DeleteScreensaverAlbumBySourceCall(this, mediaSourceId).call();
  }

  /**
   * Rows go in with INSERT OR REPLACE inside one transaction.
   */
  @Override
  public void insert(final AlbumInfo... screensaverAlbums) throws Exception {
    new InsertScreensaverAlbumsCall(this, screensaverAlbums).call();
  }

  /**
   * Returns how many of the given albums had a row to delete.
   */
  @Override
  public int delete(final AlbumInfo... screensaverAlbums) throws Exception {
    return new DeleteScreensaverAlbumsCall(this, screensaverAlbums).call();
  }

  /**
   * Returns the stored rows, with configured and photos_count as they were saved at insert time
   * rather than recomputed.
   */
  @Override
  public List<AlbumInfo> getConfiguredScreensaverAlbums() throws Exception {
    // The query is acquired here and released by ScreensaverAlbumsQueryCall once its cursor is
    // closed, so this object is used for one call only.
    return new ScreensaverAlbumsQueryCall(this, RoomSQLiteQuery.acquire("SELECT * FROM screensaver_album", 0)).call();
  }

  // The photos of the albums chosen for the screensaver.
  @Override
  public LiveData<List<MediaItem>> getScreensaverMediaItems() {
    // DISTINCT keeps one row per photo even when it sits in two chosen albums; only media_type
    // 'PHOTO' is included, ordered by title.
    final String _sql = "SELECT DISTINCT m.* FROM media_item AS m INNER JOIN album_media_item AS am ON am.media_item_id=m.id INNER JOIN screensaver_album AS sa ON sa.album_id=am.album_id WHERE m.media_type='PHOTO' ORDER BY m.title";
    // MediaItemsQueryWithFinalizer is passed through an unchecked cast to the Callable type
    // createLiveData expects.
    return database.getInvalidationTracker().createLiveData(new String[]{"media_item", "album_media_item", "screensaver_album"}, false,
        (Callable<List<MediaItem>>) (Callable<?>) new MediaItemsQueryWithFinalizer(this, RoomSQLiteQuery.acquire(_sql, 0)));
  }

  // The chosen albums and the photos in them.
  @Override
  public SummaryCounts getSummary() {
    // albums_count counts screensaver_album rows, and photos_count counts distinct photo ids
    // across those albums. For example, chosen albums A and B that share one photo and each hold
    // one more give albums_count 2 and photos_count 3.
    final String _sql = "SELECT COUNT(*) AS albums_count, (SELECT COUNT(DISTINCT am.media_item_id) FROM album_media_item am INNER JOIN media_item mi ON mi.id=am.media_item_id INNER JOIN screensaver_album s ON s.album_id=am.album_id WHERE mi.media_type='PHOTO') AS photos_count FROM screensaver_album";
    // Runs at once on the caller's thread with no arguments bound to the query.
    return new AlbumCountsQuery(this, RoomSQLiteQuery.acquire(_sql, 0)).call();
  }
}
