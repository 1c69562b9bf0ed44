package com.cyvotra.cloudgallery.app.controllers.rowsfragment

import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import app.controllers.rows.AlbumListObserver
import app.presenters.SelectScreensaverAlbumImageCardPresenter
import com.cyvotra.cloudgallery.repositories.MediaRepository

/**
 * The screensaver album picker: one row per media source with its albums as selectable cards,
 * filled by [AlbumListObserver]; a card's click adds its album to the screensaver or removes it.
 */
class SelectAlbumsRowsFragment : RowsSupportFragment() {
    lateinit var mediaRepository: MediaRepository
    lateinit var rowsAdapter: ArrayObjectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaRepository = MediaRepository.getInstance(requireContext())
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
        adapter = rowsAdapter
        mediaRepository.getAllMediaSourcesLiveData().observe(
            this,
            AlbumListObserver(this, SelectScreensaverAlbumImageCardPresenter(requireContext(), mediaRepository))
        )
    }
}
