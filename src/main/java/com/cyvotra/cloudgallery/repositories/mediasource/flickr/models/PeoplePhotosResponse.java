/*
 * Holds a parsed paged photo-list reply: a stat string and a Photos page carrying page, pages,
 * perpage, total and a list of Photo entries. Every class is immutable and exposes its fields only
 * through getters. Constructors run Intrinsics.checkNotNullParameter on each required reference,
 * so passing null there throws at once, naming the parameter.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.flickr.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PeoplePhotosResponse {
    private final Photos photos;
    private final String stat;

    /**
     * One entry of the list; the ispublic, isfriend and isfamily flags are stored as ints rather
     * than booleans, so callers compare them against numbers.
     */
    public static final class Photo {
        private final int farm;
        private final String id;
        private final int isfamily;
        private final int isfriend;
        private final int ispublic;
        private final String media;
        private final String owner;
        private final String secret;
        private final String server;
        private final String title;
        private final String url_o;
        private final String url_z;

        /**
         * Parameters arrive in a different order from the field declarations, so positional
         * callers must follow this signature. media is the one reference left unchecked and may be
         * null; every other string is required.
         */
        public Photo(String id, String owner, String secret, String server, int farm, String title, int ispublic, int isfriend, int isfamily, String url_o, String url_z, String media) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(secret, "secret");
            Intrinsics.checkNotNullParameter(server, "server");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(url_o, "url_o");
            Intrinsics.checkNotNullParameter(url_z, "url_z");
            this.id = id;
            this.owner = owner;
            this.secret = secret;
            this.server = server;
            this.farm = farm;
            this.title = title;
            this.ispublic = ispublic;
            this.isfriend = isfriend;
            this.isfamily = isfamily;
            this.url_o = url_o;
            this.url_z = url_z;
            this.media = media;
        }

        public final String getId() {
            return this.id;
        }

        public final String getOwner() {
            return this.owner;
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

        public final String getTitle() {
            return this.title;
        }

        public final int getIspublic() {
            return this.ispublic;
        }

        public final int getIsfriend() {
            return this.isfriend;
        }

        public final int getIsfamily() {
            return this.isfamily;
        }

        public final String getUrl_o() {
            return this.url_o;
        }

        public final String getUrl_z() {
            return this.url_z;
        }

        /**
         * Can return null, since the constructor does not check media.
         */
        public final String getMedia() {
            return this.media;
        }
    }

    /**
     * total is a String while page, pages and perpage are ints, so a caller wanting a numeric
     * total must parse it.
     */
    public static final class Photos {
        private final String total;
        private final int page;
        private final int pages;
        private final int perpage;
        private final List<Photo> photo;

        /**
         * The order is page, pages, perpage, total, photo; only total and photo are null-checked.
         */
        public Photos(int page, int pages, int perpage, String total, List<Photo> photo) {
            Intrinsics.checkNotNullParameter(total, "total");
            Intrinsics.checkNotNullParameter(photo, "photo");
            this.page = page;
            this.pages = pages;
            this.perpage = perpage;
            this.total = total;
            this.photo = photo;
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

        public final String getTotal() {
            return this.total;
        }

        /**
         * Returns the very list given to the constructor, so later changes to that list are
         * visible here.
         */
        public final List<Photo> getPhoto() {
            return this.photo;
        }
    }

    /**
     * Both the page and the stat string are required.
     */
    public PeoplePhotosResponse(Photos photos, String stat) {
        Intrinsics.checkNotNullParameter(photos, "photos");
        Intrinsics.checkNotNullParameter(stat, "stat");
        this.photos = photos;
        this.stat = stat;
    }

    public final Photos getPhotos() {
        return this.photos;
    }

    public final String getStat() {
        return this.stat;
    }
}
