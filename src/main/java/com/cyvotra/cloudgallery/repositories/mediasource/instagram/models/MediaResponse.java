/*
 * Gson model of one page of a media listing: data holds the items, and paging holds cursors and a
 * next link for the following page. Each Media item may carry children, a Children wrapper whose
 * data is again a list of Media, so a nested item has the same shape as a top-level one. Fields
 * without a SerializedName annotation, such as caption, id, data, paging, cursors, next, before
 * and after, are matched to JSON keys by their own names.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.instagram.models;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MediaResponse {
    private final List<Media> data;
    private final Paging paging;

    public static final class Media {
        private final String caption;
        /**
         * Null when the item's JSON has no children key; the constructor allows null here.
         */
        private final Children children;
        private final String id;
        @SerializedName("media_type")
        private final String mediaType;
        @SerializedName("media_url")
        private final String mediaUrl;
        @SerializedName("thumbnail_url")
        private final String thumbnailUrl;

        public static final class Children {
            /**
             * Same Media type as the top level, so each child can in turn hold children.
             */
            private final List<Media> data;

            public Children(List<Media> data) {
                this.data = data;
            }

            public final List<Media> getData() {
                return this.data;
            }
        }

        /**
         * These checks hold only for direct construction; Gson can create the object without
         * calling this constructor, so parsed items may have nulls.
         */
        public Media(String id, String caption, String mediaType, String mediaUrl, String thumbnailUrl, Children children) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            Intrinsics.checkParameterIsNotNull(caption, "caption");
            Intrinsics.checkParameterIsNotNull(mediaType, "mediaType");
            Intrinsics.checkParameterIsNotNull(mediaUrl, "mediaUrl");
            Intrinsics.checkParameterIsNotNull(thumbnailUrl, "thumbnailUrl");
            this.id = id;
            this.caption = caption;
            this.mediaType = mediaType;
            this.mediaUrl = mediaUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.children = children;
        }

        public final String getCaption() {
            return this.caption;
        }

        public final Children getChildren() {
            return this.children;
        }

        public final String getId() {
            return this.id;
        }

        public final String getMediaType() {
            return this.mediaType;
        }

        public final String getMediaUrl() {
            return this.mediaUrl;
        }

        public final String getThumbnailUrl() {
            return this.thumbnailUrl;
        }
    }

    public MediaResponse(List<Media> data, Paging paging) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(paging, "paging");
        this.data = data;
        this.paging = paging;
    }

    public final List<Media> getData() {
        return this.data;
    }

    public final Paging getPaging() {
        return this.paging;
    }

    public static final class Paging {
        private final Cursor cursors;
        /**
         * Null when the JSON has no next key; only cursors is checked by the constructor.
         */
        private final String next;

        public static final class Cursor {
            private final String after;
            private final String before;

            /**
             * Takes before then after, the reverse of the field declaration order.
             */
            public Cursor(String before, String after) {
                Intrinsics.checkParameterIsNotNull(before, "before");
                Intrinsics.checkParameterIsNotNull(after, "after");
                this.before = before;
                this.after = after;
            }

            public final String getAfter() {
                return this.after;
            }

            public final String getBefore() {
                return this.before;
            }
        }

        public Paging(Cursor cursors, String next) {
            Intrinsics.checkParameterIsNotNull(cursors, "cursors");
            this.cursors = cursors;
            this.next = next;
        }

        public final Cursor getCursors() {
            return this.cursors;
        }

        public final String getNext() {
            return this.next;
        }
    }
}
