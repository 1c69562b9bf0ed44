/*
 * Holds a parsed reply listing photo sets: a stats string and a Photosets page with page, pages,
 * perpage, total and a list of Photoset entries. Each Photoset carries its identity and owner
 * strings, separate photo and video counts, a title and a description wrapped in ContentProperty,
 * and PrimaryPhotoExtras with two URL strings. Classes are immutable. Constructors call
 * Intrinsics.checkNotNullParameter on required references, so a null fails at construction with
 * the parameter's name.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.flickr.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PhotosetsResponse {
    private final Photosets photosets;
    /**
     * Named stats, unlike the stat field of the other reply models.
     */
    private final String stats;

    /**
     * Photo and video counts are kept as separate ints; nothing here combines them.
     */
    public static final class Photoset {
        private final int count_photos;
        private final int count_videos;
        private final ContentProperty description;
        private final int farm;
        private final String id;
        private final String owner;
        private final String primary;
        private final PrimaryPhotoExtras primary_photo_extras;
        private final String secret;
        private final String server;
        private final ContentProperty title;
        private final String username;

        /**
         * Wraps one text value under the name _content, so reading a set's title takes
         * getTitle().get_content().
         */
        public static final class ContentProperty {
            private final String _content;

            public ContentProperty(String _content) {
                Intrinsics.checkNotNullParameter(_content, "_content");
                this._content = _content;
            }

            /**
             * Never null, because the constructor checks it.
             */
            public final String get_content() {
                return this._content;
            }
        }

        /**
         * Once an extras object exists, both of its URL strings are required.
         */
        public static final class PrimaryPhotoExtras {
            private final String url_o;
            private final String url_z;

            public PrimaryPhotoExtras(String url_o, String url_z) {
                Intrinsics.checkNotNullParameter(url_o, "url_o");
                Intrinsics.checkNotNullParameter(url_z, "url_z");
                this.url_o = url_o;
                this.url_z = url_z;
            }

            public final String getUrl_o() {
                return this.url_o;
            }

            public final String getUrl_z() {
                return this.url_z;
            }
        }

        /**
         * primary_photo_extras is the one reference not null-checked, so a set without extras is
         * built with null there; title and description must be present as wrappers.
         */
        public Photoset(String id, String owner, String username, String primary, String secret, String server, int farm, int count_photos, int count_videos, ContentProperty title, ContentProperty description, PrimaryPhotoExtras primary_photo_extras) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(username, "username");
            Intrinsics.checkNotNullParameter(primary, "primary");
            Intrinsics.checkNotNullParameter(secret, "secret");
            Intrinsics.checkNotNullParameter(server, "server");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(description, "description");
            this.id = id;
            this.owner = owner;
            this.username = username;
            this.primary = primary;
            this.secret = secret;
            this.server = server;
            this.farm = farm;
            this.count_photos = count_photos;
            this.count_videos = count_videos;
            this.title = title;
            this.description = description;
            this.primary_photo_extras = primary_photo_extras;
        }

        public final String getId() {
            return this.id;
        }

        public final String getOwner() {
            return this.owner;
        }

        public final String getUsername() {
            return this.username;
        }

        public final String getPrimary() {
            return this.primary;
        }

        public final String getSecret() {
            return this.secret;
        }

        public final String getServer() {
            return this.server;
        }

        public final int getFarm() {
            return this.farm;
        }

        public final int getCount_photos() {
            return this.count_photos;
        }

        public final int getCount_videos() {
            return this.count_videos;
        }

        /**
         * Returns the wrapper, not the text; call get_content for the string.
         */
        public final ContentProperty getTitle() {
            return this.title;
        }

        public final ContentProperty getDescription() {
            return this.description;
        }

        /**
         * May return null; callers must check before reading url_o or url_z.
         */
        public final PrimaryPhotoExtras getPrimary_photo_extras() {
            return this.primary_photo_extras;
        }
    }

    /**
     * Unlike the Photos page of the people-photos model, total is an int here; only the photoset
     * list is null-checked.
     */
    public static final class Photosets {
        private final int page;
        private final int pages;
        private final int perpage;
        private final List<Photoset> photoset;
        private final int total;

        public Photosets(int page, int pages, int perpage, int total, List<Photoset> photoset) {
            Intrinsics.checkNotNullParameter(photoset, "photoset");
            this.page = page;
            this.pages = pages;
            this.perpage = perpage;
            this.total = total;
            this.photoset = photoset;
        }

        public final int getPage() {
            return this.page;
        }

        public final int getPages() {
            return this.pages;
        }

        public final int getPerpage() {
            return this.perpage;
        }

        public final int getTotal() {
            return this.total;
        }

        /**
         * Returns the constructor's list itself, not a copy.
         */
        public final List<Photoset> getPhotoset() {
            return this.photoset;
        }
    }

    /**
     * Both the page and the stats string are required.
     */
    public PhotosetsResponse(Photosets photosets, String stats) {
        Intrinsics.checkNotNullParameter(photosets, "photosets");
        Intrinsics.checkNotNullParameter(stats, "stats");
        this.photosets = photosets;
        this.stats = stats;
    }

    public final Photosets getPhotosets() {
        return this.photosets;
    }

    public final String getStats() {
        return this.stats;
    }
}
