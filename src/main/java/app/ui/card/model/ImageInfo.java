/*
 * Gives read access to an image's title and its local image resource string.
 */
package app.ui.card.model;

public interface ImageInfo {
    String getLocalImageResource();
    
    String getTitle();
}
