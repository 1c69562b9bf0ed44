/*
 * Deletes the screensaver_album row whose album_id matches each given AlbumInfo, all in one
 * transaction, and returns the total number of rows removed. An AlbumInfo with no matching row
 * adds 0, and an empty array returns 0.
 */
package app.album.dao;

import app.album.model.AlbumInfo;

import java.util.concurrent.Callable;

public class DeleteScreensaverAlbumsCall implements Callable<Integer> {
  public final ScreensaverAlbumDao dao;

  public final AlbumInfo[] screensaverAlbums;

  public DeleteScreensaverAlbumsCall(final ScreensaverAlbumDao dao,
      final AlbumInfo[] screensaverAlbums) {
    this.dao = dao;
    this.screensaverAlbums = screensaverAlbums;
  }

  @Override
  public Integer call() throws Exception {
    dao.database.beginTransaction();
    try {
      final Integer _result = dao.deletionAdapter.handleMultiple(screensaverAlbums);
      dao.database.setTransactionSuccessful();
      return _result;
    } finally {
      dao.database.endTransaction();
    }
  }
}
