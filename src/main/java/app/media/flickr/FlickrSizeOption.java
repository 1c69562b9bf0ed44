package app.media.flickr;

/**
 * A URL suffix Flickr uses for one image size, with the largest side in
 * pixels that this size covers.
 */
public final class FlickrSizeOption {
    public final String suffix;
    public final int maxSize;

    /**
     * Values are stored as given. FlickrSizes gives "_o" a maxSize of 0.
     */
    public FlickrSizeOption(String suffix, int maxSize) {
        this.suffix = suffix;
        this.maxSize = maxSize;
    }
}
