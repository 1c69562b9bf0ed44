/*
 * Reads albums and media items from the Google Photos library for one stored account and turns the
 * API responses into the app's album and media models. Every read first gets a bearer token
 * through getBearerToken, which calls refreshToken when the stored access token is missing or
 * close to expiry, then calls GooglePhotosApiService and blocks until the result arrives. The
 * full-list methods follow next-page tokens until none comes back. The paged methods fetch a
 * single page and return a GooglePhotosPageInfo that carries the next token. Tokens come either
 * from a device account of type com.google through AccountManager or from a stored refresh token
 * exchanged with GoogleOAuthService, and onDelete releases them along the same split.
 */
package com.cyvotra.cloudgallery.repositories.mediasource.google;

import android.accounts.Account;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.album.model.Album;
import app.album.model.AlbumItem;
import app.album.model.MediaItem;
import app.media.googlephotos.GooglePhotosSizedItem;
import app.media.googlephotos.GooglePhotosPhoto;
import app.media.googlephotos.GooglePhotosVideo;

import com.cyvotra.cloudgallery.repositories.auth.AccountsRepository;
import com.cyvotra.cloudgallery.repositories.auth.CGAccount;
import com.cyvotra.cloudgallery.repositories.mediasource.MediaSourceRepository;
import com.cyvotra.cloudgallery.repositories.mediasource.RemoteMediaSourceRepository;
import com.cyvotra.cloudgallery.repositories.mediasource.google.googleapis.GoogleOAuthService;
import com.cyvotra.cloudgallery.repositories.mediasource.google.googlephotos.GooglePhotosApiService;
import com.cyvotra.cloudgallery.repositories.mediasource.google.paging.GooglePhotosPageInfo;
import com.cyvotra.cloudgallery.repositories.mediasource.google.paging.GooglePhotosPagedList;
import com.cyvotra.cloudgallery.repositories.paging.CGPagedList;
import com.cyvotra.cloudgallery.repositories.paging.PageInfo;

import io.reactivex.Completable;
import io.reactivex.Single;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class GooglePhotosRepository implements MediaSourceRepository, RemoteMediaSourceRepository {

    public static final String MEDIA_SOURCE_TYPE = "GooglePhotos";

    /**
     * Compared with the base account's type in onDelete and refreshToken to decide whether tokens
     * come from AccountManager or from a stored refresh token.
     */
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    /**
     * Passed as the authTokenType to blockingGetAuthToken, so the scopes listed here are the ones
     * AccountManager grants for device accounts.
     */
    public static final String AUTH_TOKEN_TYPE = "oauth2:profile email https://www.googleapis.com/auth/photoslibrary.readonly";

    public static final String GOOGLE_PHOTOS_CLIENT_ID;

    static {
        // Base64.DEFAULT accepts the embedded line breaks. The decoded bytes only form the client
        // id after the rotation below.
        byte[] decoded = Base64.decode("bTc3MjUyMzcyNDMxMi11aWZwNHAzYzhwZzliN3NwMm1raDBkbWZrODlhbWszaS5hcHBzLmdvb2ds\nZXVzZXJjb250ZW50LmNv\n",
                Base64.DEFAULT);
        // Rotate the decoded bytes one position to the left
        byte carried = decoded[0];
        // Walking down from the end, each slot takes the byte carried from its right-hand
        // neighbour, and slot 0 ends up with the old slot 1. For bytes a,b,c the result is b,c,a.
        // An empty decode would fail at decoded[0] during class initialisation.
        for (int i = decoded.length - 1; i >= 0; i--) {
            byte current = decoded[i];
            decoded[i] = carried;
            carried = current;
        }
        String clientId = new String(decoded, StandardCharsets.UTF_8);
        int half = clientId.length() / 2;
        // Cutting at the midpoint and joining the halves in their original order gives back the
        // whole decoded string. For a 9-character string, half is 4 and the parts are characters
        // 0–3 and 4–8.
        GOOGLE_PHOTOS_CLIENT_ID = clientId.substring(0, half) + clientId.substring(half);
    }

    /**
     * Used only for token exchange in refreshToken and revocation in onDelete.
     */
    private final GoogleOAuthService googleOAuthService;
    private final GooglePhotosApiService googlePhotosApiService;

    /**
     * Holds stored access and refresh tokens per account and exposes the AccountManager used for
     * device accounts.
     */
    private final AccountsRepository accountsRepository;
    /**
     * Resolved once in the constructor, so every request in this instance is made for the same
     * account.
     */
    private final CGAccount account;

    /**
     * Used as the fixed page size by the full-list loops and as the default size when a paged call
     * receives no page info.
     */
    private static final int ALBUMS_PER_PAGE = 10;
    private static final int MEDIA_ITEMS_PER_PAGE = 100;

    public static final Companion Companion = new Companion();

    /**
     * Static accessor for the client id, so callers written against a companion-object API can
     * reach the constant.
     */
    public static final class Companion {

        private Companion() {
        }

        public final String getGOOGLE_PHOTOS_CLIENT_ID() {
            return GooglePhotosRepository.GOOGLE_PHOTOS_CLIENT_ID;
        }
    }

    public GooglePhotosRepository(@NonNull String accountName,
                                  @NonNull AccountsRepository accountsRepository) {
        this.accountsRepository = accountsRepository;

        // If the Account doesn't exist in our system it`ll throw an exception
        account = Objects.requireNonNull(this.accountsRepository.getAccountByName(accountName));

        // Each repository instance builds its own API and OAuth service clients.
        googlePhotosApiService = GooglePhotosApiService.Companion.create();
        googleOAuthService = GoogleOAuthService.Companion.create();
    }

    @Nullable
    @android.annotation.SuppressLint("CheckResult")
    private String getBearerToken(Account account) {
        // The stored token is read before any network call, so a still-valid token costs no
        // refresh.
        AccountsRepository.AccessToken accessToken = accountsRepository.getAccessToken(account);
        // 600000 ms is ten minutes. A token with less than that left is refreshed now so it does
        // not expire partway through a multi-page loop.
        if (accessToken == null || accessToken.willBeExpiredIn(600000L)) {
            // Runs the deferred refresh on the calling thread. refreshToken swallows its errors,
            // so a failed refresh falls through and the token stored before the refresh, if any,
            // is returned.
            refreshToken().blockingGet();
            accessToken = accountsRepository.getAccessToken(account);
        }

        return accessToken != null ? accessToken.getBearerToken() : null;
    }

    @Nullable
    @Override
    public Object getAlbumList(@NotNull Continuation<? super List<? extends Album>> continuation) throws Exception {
        // The continuation is not used. Each of these methods blocks and returns its value
        // directly.
        String bearerToken = getBearerToken(account);
        if (null == bearerToken) {
            throw new Exception("Invalid Token");
        }

        // Starts as null so the first request is sent without a page token. Each later request
        // reuses the token from the previous response.
        GooglePhotosApiService.AlbumnsResponse albumnsResponse = null;
        List<GooglePhotosSizedItem> albumList = new ArrayList<>();
        do {
            // Pages of ten albums are fetched until the response has no next page token. An empty
            // album page simply adds nothing to the list.
            albumnsResponse = googlePhotosApiService.getAlbums(bearerToken, ALBUMS_PER_PAGE, albumnsResponse != null ? albumnsResponse.getNextPageToken() : null).blockingFirst();

            List<GooglePhotosApiService.Album> albums = albumnsResponse.getAlbums();
            if (albums != null) {
                for (GooglePhotosApiService.Album album: albums) {
                    albumList.add(new GooglePhotosSizedItem(album.getId(), album.getTitle(), album.getCoverPhotoBaseUrl(), account.name, album.getMediaItemsCount(), true));
                }
            }

        } while (albumnsResponse.getNextPageToken() != null);

        return albumList;
    }

    @NotNull
    @Override
    public Object getAlbumMediaItems(@NotNull String albumId, @NotNull Continuation<? super List<? extends AlbumItem>> continuation) throws Exception {
        String bearerToken = getBearerToken(account);
        if (null == bearerToken) {
            throw new Exception("Invalid Token");
        }

        GooglePhotosApiService.MediaItemsResponse mediaItemsResponse = null;
        List<AlbumItem> mediaItems = new ArrayList<>();
        do {
            // Albums are searched in pages of one hundred. Unlike the paged variant, these
            // AlbumItems carry only the item and album ids and leave mediaItem unset.
            mediaItemsResponse = googlePhotosApiService.getMediaItemsByAlbum(bearerToken, new GooglePhotosApiService.SearchRequest(albumId, MEDIA_ITEMS_PER_PAGE, mediaItemsResponse != null ? mediaItemsResponse.getNextPageToken() : null)).blockingFirst();

            List<GooglePhotosApiService.MediaItem> items = mediaItemsResponse.getMediaItems();
            if (items != null) {
                for (GooglePhotosApiService.MediaItem item: items) {
                    mediaItems.add(new AlbumItem(item.getId(), albumId, true));
                }
            }

        } while (mediaItemsResponse.getNextPageToken() != null);

        return mediaItems;
    }

    @Nullable
    @Override
    public Object getAlbumMediaItemsPagedList(@NotNull String albumId, @Nullable PageInfo pageInfo, @NotNull Continuation<? super CGPagedList<AlbumItem>> continuation) {
        try {
            String bearerToken = getBearerToken(account);

            if (null == bearerToken) {
                throw new Exception("Invalid Token");
            }

            // Any PageInfo other than a GooglePhotosPageInfo, such as a FlickrPageInfo, fails here
            // with ClassCastException, which is then rethrown.
            GooglePhotosPageInfo googlePhotosPageInfo = (GooglePhotosPageInfo) pageInfo;

            List<AlbumItem> mediaItems = new ArrayList<>();
            int page = 1;
            int pageSize = MEDIA_ITEMS_PER_PAGE;
            String pageToken = null;

            // A null page info means the first page: page 1, the default size and no token.
            if (googlePhotosPageInfo != null) {
                page = googlePhotosPageInfo.getPage();
                pageSize = googlePhotosPageInfo.getPageSize();
                pageToken = googlePhotosPageInfo.getPageToken();
            }

            GooglePhotosApiService.MediaItemsResponse mediaItemsResponse = googlePhotosApiService.getMediaItemsByAlbum(bearerToken, new GooglePhotosApiService.SearchRequest(albumId, pageSize, pageToken)).blockingFirst();

            List<GooglePhotosApiService.MediaItem> items = mediaItemsResponse.getMediaItems();
            if (items != null) {
                for (GooglePhotosApiService.MediaItem item: items) {
                    AlbumItem albumItem = new AlbumItem(item.getId(), albumId, true);
                    // Each item is built with its media model attached, so callers do not need a
                    // second batch request.
                    albumItem.mediaItem = createMediaItem(item);
                    mediaItems.add(albumItem);
                }
            }

            // The returned info advances the page by one and carries the next token. For example,
            // page 1 in gives page 2 out, and the token is null when the album is exhausted.
            return new GooglePhotosPagedList<>(mediaItems,
                    new GooglePhotosPageInfo(page + 1, pageSize, mediaItemsResponse.getNextPageToken()));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Nullable
    @Override
    public Object getAlbumPagedList(@Nullable PageInfo pageInfo, @NotNull Continuation<? super CGPagedList<Album>> continuation) {
        try {
            String bearerToken = getBearerToken(account);

            if (null == bearerToken) {
                throw new Exception("Invalid Token");
            }

            GooglePhotosPageInfo googlePhotosPageInfo = (GooglePhotosPageInfo) pageInfo;

            List<Album> albumsList = new ArrayList<>();
            int page = 1;
            int pageSize = ALBUMS_PER_PAGE;
            String pageToken = null;

            if (googlePhotosPageInfo != null) {
                page = googlePhotosPageInfo.getPage();
                pageSize = googlePhotosPageInfo.getPageSize();
                pageToken = googlePhotosPageInfo.getPageToken();
            }

            GooglePhotosApiService.AlbumnsResponse albumnsResponse = googlePhotosApiService.getAlbums(bearerToken, pageSize, pageToken).blockingFirst();

            List<GooglePhotosApiService.Album> albums = albumnsResponse.getAlbums();
            if (albums != null) {
                for (GooglePhotosApiService.Album album: albums) {
                    albumsList.add(new GooglePhotosSizedItem(album.getId(), album.getTitle(), album.getCoverPhotoBaseUrl(), account.name, album.getMediaItemsCount(), true));
                }
            }

            return new GooglePhotosPagedList<>(albumsList,
                    new GooglePhotosPageInfo(page + 1, pageSize, albumnsResponse.getNextPageToken()));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @NotNull
    @Override
    public Object getBatchMediaItems(@NotNull List<String> list, @NotNull Continuation<? super List<? extends MediaItem>> continuation) {
        try {
            String bearerToken = getBearerToken(account);

            if (null == bearerToken) {
                throw new Exception("Invalid Token");
            }

            // All ids in the list go out in one request, and the result order follows the
            // response.
            GooglePhotosApiService.BatchMediaItemsResponse batchMediaItemsResponse = googlePhotosApiService.getBatchMediaItems(bearerToken, list).blockingFirst();

            List<MediaItem> mediaItems = new ArrayList<>();
            // Results with no media item are skipped, so the output can be shorter than the input
            // id list and positions need not line up.
            for (GooglePhotosApiService.BatchMediaItemResult result: batchMediaItemsResponse.getMediaItemResults()) {
                GooglePhotosApiService.MediaItem mediaItem = result.getMediaItem();
                if (mediaItem != null) {
                    mediaItems.add(createMediaItem(mediaItem));
                }
            }

            return mediaItems;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @NotNull
    @Override
    public Object getMediaItemList(@NotNull Continuation<? super List<? extends MediaItem>> continuation) throws Exception {
        String bearerToken = getBearerToken(account);
        if (null == bearerToken) {
            throw new Exception("Invalid Token");
        }

        GooglePhotosApiService.MediaItemsResponse mediaItemsResponse = null;
        List<MediaItem> mediaItems = new ArrayList<>();
        do {
            // Pages of one hundred items from the whole library are fetched until no next page
            // token remains, so the whole library ends up in memory.
            mediaItemsResponse = googlePhotosApiService.getMediaItems(bearerToken, MEDIA_ITEMS_PER_PAGE, mediaItemsResponse != null ? mediaItemsResponse.getNextPageToken() : null).blockingFirst();

            List<GooglePhotosApiService.MediaItem> items = mediaItemsResponse.getMediaItems();
            if (items != null) {
                for (GooglePhotosApiService.MediaItem item : items) {
                    mediaItems.add(createMediaItem(item));
                }
            }
        } while (mediaItemsResponse.getNextPageToken() != null);

        return mediaItems;
    }

    @Nullable
    @Override
    public Object getMediaItemsPagedList(@Nullable PageInfo pageInfo, @NotNull Continuation<? super CGPagedList<MediaItem>> continuation) {
        try {
            String bearerToken = getBearerToken(account);

            if (null == bearerToken) {
                throw new Exception("Invalid Token");
            }

            GooglePhotosPageInfo googlePhotosPageInfo = (GooglePhotosPageInfo) pageInfo;
            List<MediaItem> mediaItems = new ArrayList<>();
            int page = 1;
            int pageSize = MEDIA_ITEMS_PER_PAGE;
            String pageToken = null;

            if (googlePhotosPageInfo != null) {
                page = googlePhotosPageInfo.getPage();
                pageSize = googlePhotosPageInfo.getPageSize();
                pageToken = googlePhotosPageInfo.getPageToken();
            }

            // A single library page; the page number is tracked only locally and increments in the
            // returned info.
            GooglePhotosApiService.MediaItemsResponse mediaItemsResponse = googlePhotosApiService.getMediaItems(bearerToken, pageSize, pageToken).blockingFirst();

            List<GooglePhotosApiService.MediaItem> items = mediaItemsResponse.getMediaItems();
            if (items != null) {
                for (GooglePhotosApiService.MediaItem item : items) {
                    mediaItems.add(createMediaItem(item));
                }
            }

            return new GooglePhotosPagedList<>(mediaItems,
                    new GooglePhotosPageInfo(page + 1, pageSize, mediaItemsResponse.getNextPageToken()));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * Any item that is not a photo is built as a video. Both kinds share the id, filename, base
     * URL and owning account name.
     */
    private MediaItem createMediaItem(GooglePhotosApiService.MediaItem mediaItem) {
        if (mediaItem.isPhoto()) {
            return new GooglePhotosPhoto(mediaItem.getId(),
                    mediaItem.getFilename(),
                    mediaItem.getBaseUrl(),
                    account.name,
                    true);
        } else {
            return new GooglePhotosVideo(mediaItem.getId(),
                    mediaItem.getFilename(),
                    mediaItem.getBaseUrl(),
                    account.name,
                    true);
        }
    }

    @Override
    public Object onDelete(@NotNull Continuation<? super Completable> continuation) {
        // Read before the branch, but only the non-device path uses it.
        String refreshToken = accountsRepository.getRefreshToken(account);

        // For a device account there is nothing to revoke remotely. The cached token is
        // invalidated in AccountManager and the deletion completes at once.
        if (account.getBaseAccount() != null &&
                Objects.equals(account.getBaseAccount().type, GOOGLE_ACCOUNT_TYPE)) {
            AccountsRepository.AccessToken accessToken = accountsRepository.getAccessToken(account);
            if (accessToken != null) {
                accountsRepository.getAccountManager$app_androidRelease().invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, accessToken.getToken());
            }

            return Completable.complete();
        } else {
            // requireNonNull throws here, before any Completable exists, when no refresh token is
            // stored for the account.
            return googleOAuthService.revokeToken(Objects.requireNonNull(refreshToken));
        }
    }

    @Override
    public Single<Boolean> refreshToken() {
        // Deferred so the token work runs at subscription time on the subscriber's thread;
        // getBearerToken subscribes with blockingGet.
        return Single.defer(() -> {
            boolean succeeded = false;

            try {
                String refreshToken;

                if (account.getBaseAccount() != null &&
                        Objects.equals(account.getBaseAccount().type, GOOGLE_ACCOUNT_TYPE)) {
                    AccountsRepository.AccessToken oldAccessToken = accountsRepository.getAccessToken(account);
                    // The old token is invalidated first; otherwise AccountManager could hand back
                    // the same cached, expiring token.
                    if (oldAccessToken != null) {
                        accountsRepository.getAccountManager$app_androidRelease().invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, oldAccessToken.getToken());
                    }
                    // Passing false for notifyAuthFailure means no user prompt is raised. Failures
                    // surface as exceptions and are caught below.
                    refreshToken = accountsRepository.getAccountManager$app_androidRelease().blockingGetAuthToken(account.getBaseAccount(), AUTH_TOKEN_TYPE, false);
                    // The device's Google account hands out access tokens, which last an hour;
                    // only the other branch holds a refresh token to exchange.
                    accountsRepository.setAccessToken(account, new AccountsRepository.AccessToken(refreshToken, new Date().getTime() + 3600 * 1000));
                    // Returns early because this branch has already stored its token and skips the
                    // exchange below.
                    return Single.just(true);
                } else {
                    refreshToken = Objects.requireNonNull(accountsRepository.getRefreshToken(account));
                }

                // The refresh token is exchanged for an access token through the refresh_token grant
                // with this app's client id.
                GoogleOAuthService.TokenResponse tokenResponse = googleOAuthService.token(
                        refreshToken,
                        GOOGLE_PHOTOS_CLIENT_ID,
                        null,
                        "refresh_token").blockingFirst();

                // expiresIn is in seconds and is converted to milliseconds. For example, 3599
                // seconds adds 3,599,000 ms to the current time.
                long newExpirationTime = (new Date().getTime() + (tokenResponse.getExpiresIn() * 1000));
                AccountsRepository.AccessToken newAccessToken = new AccountsRepository.AccessToken(tokenResponse.getAccessToken(), newExpirationTime);
                accountsRepository.setAccessToken(account, newAccessToken);
                succeeded = true;
            } catch (Exception ignore) { }

            // false whenever any step threw, including a missing refresh token or a network error.
            // The stored token is then left as it was.
            return Single.just(succeeded);
        });
    }

    // Rethrows any exception without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the original exception is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(e) so that the
        // compiler sees the branch end; the method never actually returns.
        throw (T) thrown;
    }
}
