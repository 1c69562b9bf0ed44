/*
 * Builds the fragment for a browse row: the row's header item must be a MediaSourceItem, and its
 * source is handed to a new MediaSourceRowsFragment; any other header throws
 * IllegalArgumentException.
 */
package app.controllers.rows

import androidx.fragment.app.Fragment
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.Row
import app.ui.items.MediaSourceItem

/**
 * A factory class to build fragments of type [MediaSourceRowsFragment].
 */
class MediaSourceRowFactory : BrowseSupportFragment.FragmentFactory<Fragment>() {
    override fun createFragment(rowObj: Any?): Fragment {
        // A non-Row object fails this cast before the header check runs.
        val row = rowObj as Row
        val sourceProvider = row.headerItem
        if (sourceProvider !is MediaSourceItem) {
            throw IllegalArgumentException(
                "Invalid row $row"
            )
        }

        return MediaSourceRowsFragment().apply {
            mediaSource = sourceProvider.source
        }
    }
}
