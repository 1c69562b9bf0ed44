/*
 * Writes the given AlbumInfo rows into screensaver_album through the DAO's INSERT OR REPLACE
 * adapter, all in one transaction, so a failure part way leaves none of them written.
 * ScreensaverAlbumDao.insert runs it on the caller's thread.
 */
package app.album.dao;

import app.album.model.AlbumInfo;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertScreensaverAlbumsCall implements Callable<Unit> {
  public final ScreensaverAlbumDao dao;

  public final AlbumInfo[] screensaverAlbums;

  public InsertScreensaverAlbumsCall(final ScreensaverAlbumDao dao,
      final AlbumInfo[] screensaverAlbums) {
    this.dao = dao;
    this.screensaverAlbums = screensaverAlbums;
  }

  @Override
  public Unit call() throws Exception {
    dao.database.beginTransaction();
    try {
      dao.insertionAdapter.insert(screensaverAlbums);
      dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
    }
  }
}
