/*
 * Holds a parsed reply listing the photos of one set: a stat string and a Photoset carrying the
 * set's id, primary, owner details, title, paging numbers and its Photo list. Classes are
 * immutable with getter-only access. Constructors use Intrinsics.checkNotNullParameter, so a null
 * required reference throws immediately with its parameter name. Unlike the people-photos model,
 * each Photo here has no owner field and adds isprimary, and the owner appears once on the
 * Photoset instead.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.flickr.models;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PhotosetPhotosResponse {
    private final Photoset photoset;
    private final String stat;

    /**
     * isprimary is kept as a String while ispublic, isfriend and isfamily are ints, so the flags
     * need different comparisons.
     */
    public static final class Photo {
        private final int farm;
        private final String id;
        private final int isfamily;
        private final int isfriend;
        private final String isprimary;
        private final int ispublic;
        private final String media;
        private final String secret;
        private final String server;
        private final String title;
        private final String url_o;
        private final String url_z;

        /**
         * The required references are id, secret, server, title, isprimary, url_o and url_z; media
         * is unchecked and may be null. The parameter order differs from the field order.
         */
        public Photo(String id, String secret, String server, int farm, String title, String isprimary, int ispublic, int isfriend, int isfamily, String url_o, String url_z, String media) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(secret, "secret");
            Intrinsics.checkNotNullParameter(server, "server");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(isprimary, "isprimary");
            Intrinsics.checkNotNullParameter(url_o, "url_o");
            Intrinsics.checkNotNullParameter(url_z, "url_z");
            this.id = id;
            this.secret = secret;
            this.server = server;
            this.farm = farm;
            this.title = title;
            this.isprimary = isprimary;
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

        /**
         * Returns the string flag as stored; no conversion to a boolean happens here.
         */
        public final String getIsprimary() {
            return this.isprimary;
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
         * May return null because media skips the null check.
         */
        public final String getMedia() {
            return this.media;
        }
    }

    /**
     * total here is an int, unlike the String total of the people-photos page, and the page size
     * is named per_page rather than perpage.
     */
    public static final class Photoset {
        private final String id;
        private final String owner;
        private final String ownername;
        private final int page;
        private final int pages;
        private final int per_page;
        private final List<Photo> photo;
        private final String primary;
        private final String title;
        private final int total;

        /**
         * Note the order page, per_page, pages: per_page comes before pages, so swapping them
         * positionally would store the page size as the page count. All reference parameters are
         * required.
         */
        public Photoset(String id, String primary, String owner, String ownername, List<Photo> photo, int page, int per_page, int pages, String title, int total) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(primary, "primary");
            Intrinsics.checkNotNullParameter(owner, "owner");
            Intrinsics.checkNotNullParameter(ownername, "ownername");
            Intrinsics.checkNotNullParameter(photo, "photo");
            Intrinsics.checkNotNullParameter(title, "title");
            this.id = id;
            this.primary = primary;
            this.owner = owner;
            this.ownername = ownername;
            this.photo = photo;
            this.page = page;
            this.per_page = per_page;
            this.pages = pages;
            this.title = title;
            this.total = total;
        }

        public final String getId() {
            return this.id;
        }

        public final String getPrimary() {
            return this.primary;
        }

        public final String getOwner() {
            return this.owner;
        }

        public final String getOwnername() {
            return this.ownername;
        }

        /**
         * Returns the constructor's list as is, with no copy.
         */
        public final List<Photo> getPhoto() {
            return this.photo;
        }

        public final int getPage() {
            return this.page;
        }

        public final int getPer_page() {
            return this.per_page;
        }

        public final int getPages() {
            return this.pages;
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getTotal() {
            return this.total;
        }
    }

    /**
     * The photoset and the stat string are both required; a null for either throws before any
     * field is set.
     */
    public PhotosetPhotosResponse(Photoset photoset, String stat) {
        Intrinsics.checkNotNullParameter(photoset, "photoset");
        Intrinsics.checkNotNullParameter(stat, "stat");
        this.photoset = photoset;
        this.stat = stat;
    }

    public final Photoset getPhotoset() {
        return this.photoset;
    }

    public final String getStat() {
        return this.stat;
    }
}
