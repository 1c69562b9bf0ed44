/*
 * Holds the fixed table of Flickr size suffixes, built once in the static initializer, that
 * FlickrPhoto.buildUrl scans. Companion has no members and is created only for COMPANION.
 */
package app.media.flickr;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FlickrSizes {
    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);
    public static final FlickrSizeOption[] sizes;

    static {
        // Entries must stay in ascending maxSize order because buildUrl takes the first fit. The
        // final _o entry, with maxSize 0, is reached only as the fallback for a larger side above
        // 2048.
        FlickrSizeOption[] options = new FlickrSizeOption[]{
                new FlickrSizeOption("_s", 75),
                new FlickrSizeOption("_q", 150),
                new FlickrSizeOption("_m", 240),
                new FlickrSizeOption("_n", 320),
                new FlickrSizeOption("", 500),
                new FlickrSizeOption("_z", 640),
                new FlickrSizeOption("_c", 800),
                new FlickrSizeOption("_b", 1024),
                new FlickrSizeOption("_h", 1600),
                new FlickrSizeOption("_k", 2048),
                new FlickrSizeOption("_o", 0)};

        sizes = options;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
