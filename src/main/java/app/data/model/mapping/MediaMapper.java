/*
 * Re-wraps generic models as source-specific subclasses chosen by string keys. Albums and sources
 * are chosen by MediaSource.sourceType. Items are chosen by a source key together with mediaType,
 * where "PHOTO" and "VIDEO" select a photo or video wrapper. Anything with an unknown key comes
 * back as the same instance, so output lists can mix wrapped and unwrapped objects.
 * convertItemsForAlbum relies on convertAlbums having run first, because it tests the album's
 * runtime class rather than a string.
 */
package app.data.model.mapping;

import androidx.annotation.NonNull;

import app.album.model.Album;
import app.album.model.MediaItem;
import app.album.model.MediaSource;
import app.media.flickr.FlickrItem;
import app.media.flickr.FlickrPhoto;
import app.media.flickr.FlickrSizedItem;
import app.media.flickr.FlickrVideo;
import app.media.googlephotos.GooglePhotosItem;
import app.media.googlephotos.GooglePhotosPhoto;
import app.media.googlephotos.GooglePhotosSizedItem;
import app.media.googlephotos.GooglePhotosVideo;
import app.media.instagram.InstagramItem;
import app.media.instagram.InstagramPhoto;
import app.media.instagram.InstagramSizedItem;
import app.media.instagram.InstagramVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods, and each list method builds a new ArrayList without changing its input.
 */
public final class MediaMapper {

    @NonNull
    public static final List<Album> convertAlbums(@NonNull List<? extends Album> albums, @NonNull MediaSource mediaSource) {
        ArrayList<Album> converted = new ArrayList<>();
        for (Album album : albums) {
            Album result = null;
            // A string switch throws NullPointerException on null, so sourceType must be set.
            // Matching is exact and case-sensitive, so "flickr" falls to default and the album is
            // kept as it is.
            switch (mediaSource.sourceType) {
                case "GooglePhotos":
                    // convertItemsForAlbum later detects these instances with instanceof.
                    result = new GooglePhotosSizedItem(album.id, album.title, album.baseUrl, album.mediaSourceId, album.itemCount, album.synced);
                    break;
                case "Flickr":
                    result = new FlickrSizedItem(album.id, album.title, album.baseUrl, album.mediaSourceId, album.itemCount, album.synced);
                    break;
                case "Instagram":
                    result = new InstagramSizedItem(album.id, album.title, album.baseUrl, album.mediaSourceId, album.itemCount, album.synced);
                    break;
                default:
                    result = album;
            }
            converted.add(result);
        }

        return converted;
    }

    @NonNull
    public final static MediaSource convertSource(@NonNull MediaSource mediaSource) {
        switch (mediaSource.sourceType) {
            case "GooglePhotos":
                return new GooglePhotosItem(mediaSource);
            case "Flickr":
                return new FlickrItem(mediaSource);
            case "Instagram":
                return new InstagramItem(mediaSource);
            default:
                return mediaSource;
        }
    }

    @NonNull
    public final static List<MediaSource> convertSources(@NonNull List<? extends MediaSource> mediaSourceList) {
        ArrayList<MediaSource> result = new ArrayList<MediaSource>();
        for (MediaSource mediaSource : mediaSourceList) {
            result.add(convertSource(mediaSource));
        }
        return result;
    }

    @NonNull
    public final static MediaItem convertItem(@NonNull MediaItem mediaItem) {
        switch (mediaItem.mediaSourceType) {
            case "GooglePhotos":
                // This guard is needed because switching on a null mediaType would throw; such
                // items are returned unwrapped.
                if (mediaItem.mediaType == null) {
                    return mediaItem;
                }
                // For example, mediaSourceType "GooglePhotos" with mediaType "VIDEO" yields a
                // GooglePhotosVideo, while a lower-case "video" hits default and returns the item
                // itself.
                switch (mediaItem.mediaType) {
                    case "VIDEO":
                        return new GooglePhotosVideo(mediaItem);
                    case "PHOTO":
                        return new GooglePhotosPhoto(mediaItem);
                    default:
                        return mediaItem;
                }
            case "Flickr":
                if (mediaItem.mediaType == null) {
                    return mediaItem;
                }
                switch (mediaItem.mediaType) {
                    case "VIDEO":
                        return new FlickrVideo(mediaItem);
                    case "PHOTO":
                        return new FlickrPhoto(mediaItem);
                    default:
                        return mediaItem;
                }
            case "Instagram":
                if (mediaItem.mediaType == null) {
                    return mediaItem;
                }
                switch (mediaItem.mediaType) {
                    case "VIDEO":
                        return new InstagramVideo(mediaItem);
                    case "PHOTO":
                        return new InstagramPhoto(mediaItem);
                    default:
                        return mediaItem;
                }
            default:
                return mediaItem;
        }
    }

    @NonNull
    public final static List<MediaItem> convertItemsForSource(@NonNull List<? extends MediaItem> mediaItemLis, @NonNull MediaSource mediaSource) {
        ArrayList<MediaItem> converted = new ArrayList<>();
        for (MediaItem mediaItem : mediaItemLis) {
            MediaItem item = null;
            switch (mediaSource.sourceType) {
                case "GooglePhotos":
                    if (mediaItem.mediaType == null) {
                        item = mediaItem;
                        // This break leaves only the outer switch, so the unwrapped item is still
                        // added below.
                        break;
                    }
                    switch (mediaItem.mediaType) {
                        case "VIDEO":
                            item = new GooglePhotosVideo(mediaItem);
                            break;
                        case "PHOTO":
                            item = new GooglePhotosPhoto(mediaItem);
                            break;
                        default:
                            item = mediaItem;
                            break;
                    }
                    break;
                case "Flickr":
                    if (mediaItem.mediaType == null) {
                        item = mediaItem;
                        break;
                    }
                    switch (mediaItem.mediaType) {
                        case "PHOTO":
                            item = new FlickrPhoto(mediaItem);
                            break;
                        case "VIDEO":
                            item = new FlickrVideo(mediaItem);
                            break;
                        default:
                            item = mediaItem;
                            break;
                    }
                    break;
                case "Instagram":
                    if (mediaItem.mediaType == null) {
                        item = mediaItem;
                        break;
                    }
                    switch (mediaItem.mediaType) {
                        case "VIDEO":
                            item = new InstagramVideo(mediaItem);
                            break;
                        case "PHOTO":
                            item = new InstagramPhoto(mediaItem);
                            break;
                        default:
                            item = mediaItem;
                            break;
                    }
                    break;
                default:
                    item = mediaItem;
            }
            converted.add(item);
        }
        return converted;
    }

    @NonNull
    public final static List<MediaItem> convertItemsForAlbum(@NonNull List<? extends MediaItem> mediaItemList, @NonNull Album album) {
        ArrayList<MediaItem> converted = new ArrayList<>();
        for (MediaItem mediaItem : mediaItemList) {
            // Items without a media type, or from other album kinds, are kept as they are.
            MediaItem item = mediaItem;
            // This is handled before the instanceof tests because every inner switch would throw
            // on null. The continue skips the add below, so the item is added only once.
            if (mediaItem.mediaType == null) {
                converted.add(item);
                continue;
            }
            if (album instanceof GooglePhotosSizedItem) {
                switch (mediaItem.mediaType) {
                    case "VIDEO":
                        item = new GooglePhotosVideo(mediaItem);
                        break;
                    case "PHOTO":
                        item = new GooglePhotosPhoto(mediaItem);
                        break;
                    default:
                        item = mediaItem;
                        break;
                }
            } else if (album instanceof FlickrSizedItem) {
                switch (mediaItem.mediaType) {
                    case "VIDEO":
                        item = new FlickrVideo(mediaItem);
                        break;
                    case "PHOTO":
                        item = new FlickrPhoto(mediaItem);
                        break;
                    default:
                        item = mediaItem;
                        break;
                }
            } else if (album instanceof InstagramSizedItem) {
                switch (mediaItem.mediaType) {
                    case "VIDEO":
                        item = new InstagramVideo(mediaItem);
                        break;
                    case "PHOTO":
                        item = new InstagramPhoto(mediaItem);
                        break;
                    default:
                        item = mediaItem;
                        break;
                }
            }
            // Each input item is added exactly once, so the output's order and size match the
            // input.
            converted.add(item);
        }
        return converted;
    }
}
