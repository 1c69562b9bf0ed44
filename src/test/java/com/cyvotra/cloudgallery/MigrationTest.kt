/*
 * Robolectric tests for schema migration. writeDatabase uses plain SQLite to write a database file
 * in an old layout, with a few linked rows. opened then runs queries through CloudGalleryDatabase,
 * so the library's migrations run first. The results show that the rows survive and that the
 * derived columns and tables are filled in. Each query runs on a joined worker thread. Only the
 * first column of the first row comes back, as text.
 */
package com.cyvotra.cloudgallery

import android.database.sqlite.SQLiteDatabase
import com.cyvotra.cloudgallery.data.CloudGalleryDatabase
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestApp.start()

    /** A database file as the app left it at schema 1, with or without the changes up to 5. */
    private fun writeDatabase(version: Int) {
        // The file carries the name the app opens. The parent directory is created first because a
        // fresh test environment may not have it yet.
        val file = context.getDatabasePath("cloud_gallery_database.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            val itemExtras = if (version >= 5) ", `media_source_type` TEXT NOT NULL DEFAULT '', `download_url` TEXT NULL" else ""
            db.execSQL("CREATE TABLE `media_source` (`id` TEXT NOT NULL, `source_type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `picture` TEXT, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `media_item` (`id` TEXT NOT NULL, `title` TEXT, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT, `media_type` TEXT, `media_source_id` TEXT NOT NULL, `sync` INTEGER$itemExtras, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `album` (`id` TEXT NOT NULL, `title` TEXT, `base_url` TEXT NOT NULL, `thumbnail_url` TEXT, `media_source_id` TEXT NOT NULL, `sync` INTEGER, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `album_media_item` (`media_item_id` TEXT NOT NULL, `album_id` TEXT NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`media_item_id`, `album_id`))")
            // The screensaver and sync tables exist only from version 2.
            if (version >= 2) {
                db.execSQL("CREATE TABLE screensaver_album (album_id TEXT NOT NULL, album_title TEXT NOT NULL, base_url TEXT NOT NULL, thumbnail_url TEXT NOT NULL, configured INTEGER NOT NULL, photos_count INTEGER NOT NULL, PRIMARY KEY(album_id))")
                db.execSQL("CREATE TABLE sync_status (id TEXT NOT NULL, last_sync_date TEXT NOT NULL, PRIMARY KEY(id))")
            }
            // Version 1 gets one source, one photo, one album and one link between the photo and
            // the album.
            db.execSQL("INSERT INTO media_source VALUES ('ann', 'GooglePhotos', 'Ann', NULL)")
            db.execSQL("INSERT INTO media_item (id, title, base_url, media_type, media_source_id, sync) VALUES ('p1', 'One', 'http://x/p1', 'PHOTO', 'ann', 1)")
            db.execSQL("INSERT INTO album VALUES ('a1', 'Album', 'http://x/a1', NULL, 'ann', 1)")
            db.execSQL("INSERT INTO album_media_item VALUES ('p1', 'a1', 1)")
            // At version 5, eleven more photos, p2 through p12, join album a1, making twelve items
            // in that album.
            if (version >= 5) for (i in 2..12) {
                db.execSQL("INSERT INTO media_item (id, title, base_url, media_type, media_source_id, sync) VALUES ('p$i', 'T$i', 'http://x/p$i', 'PHOTO', 'ann', 1)")
                db.execSQL("INSERT INTO album_media_item VALUES ('p$i', 'a1', 1)")
            }
            // Sets SQLite's user_version, which is how the old schema version is recorded.
            db.version = version
        }
    }

    private fun opened(sql: String): String {
        var value = ""
        thread {
            // Runs the query through the app's database on a separate thread and keeps the first
            // column of the first row.
            CloudGalleryDatabase.companion.getInstance(context).query(sql, null).use { it.moveToFirst(); value = it.getString(0) }
        }.join()
        return value
    }

    @Test
    fun schemaOneOpensAtEightWithItsRows() {
        writeDatabase(1)
        assertEquals("Ann", opened("SELECT display_name FROM media_source"))
        // Migrating from version 1 copies the source type onto the item and fills download_url as
        // the base URL plus "=d".
        assertEquals("GooglePhotos", opened("SELECT media_source_type FROM media_item WHERE id='p1'"))
        assertEquals("http://x/p1=d", opened("SELECT download_url FROM media_item WHERE id='p1'"))
        // The album count is derived from its one link, and its photo gets a preview row carrying
        // the source id.
        assertEquals("1", opened("SELECT media_items_count FROM album WHERE id='a1'"))
        assertEquals("ann", opened("SELECT media_source_id FROM preview_media_item WHERE media_item_id='p1'"))
    }

    @Test
    fun schemaFiveOpensAtEightWithItsRows() {
        writeDatabase(5)
        // p1 plus p2 through p12 gives twelve items, all linked to a1.
        assertEquals("12", opened("SELECT COUNT(*) FROM media_item"))
        assertEquals("12", opened("SELECT media_items_count FROM album WHERE id='a1'"))
        // An album's first ten items by title become its previews.
        assertEquals("10", opened("SELECT COUNT(*) FROM preview_media_item WHERE album_id='a1'"))
        // After opening, the file reports version 8.
        assertEquals("8", opened("PRAGMA user_version"))
    }
}
