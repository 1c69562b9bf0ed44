/*
 * Gives back the MediaEntity an item stands for, such as an album.
 */
package app.ui.items;

import app.album.model.MediaEntity;

public interface SourceProvider {
    MediaEntity getSource();
}
