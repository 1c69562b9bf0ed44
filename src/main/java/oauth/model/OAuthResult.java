/*
 * Immutable result of an OAuth token request. Gson fills it from the snake_case keys in the
 * annotations, and it is Parcelable so it can travel in Intents and Bundles. writeToParcel and
 * Creator.createFromParcel must keep the same order: the confirmation byte, then the token, then
 * the secret.
 */
package oauth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OAuthResult implements Parcelable {

    @SerializedName("oauth_callback_confirmed")
    public final boolean oauthCallbackConfirmed;
    @SerializedName("oauth_token")
    public final String oauthToken;
    @SerializedName("oauth_token_secret")
    public final String oauthTokenSecret;

    public OAuthResult(boolean oauthCallbackConfirmed, String oauthToken, String oauthTokenSecret) {
        this.oauthCallbackConfirmed = oauthCallbackConfirmed;
        this.oauthToken = oauthToken;
        this.oauthTokenSecret = oauthTokenSecret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flag is written as one byte, 1 or 0, and on reading any non-zero byte counts as
        // true.
        parcel.writeByte((byte) (oauthCallbackConfirmed ? 1 : 0));
        parcel.writeString(this.oauthToken);
        parcel.writeString(this.oauthTokenSecret);
    }

    public static final class Creator implements android.os.Parcelable.Creator {

        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            byte bool = parcel.readByte();
            boolean oauthCallbackConfirmed = bool != (byte) 0;

            String oauthToken = parcel.readString();
            // A null string read back here throws NullPointerException, so a result survives a
            // round trip only if its token and secret are non-null.
            if (oauthToken == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            String oauthTokenSecret = parcel.readString();
            if (oauthTokenSecret == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            return new OAuthResult(oauthCallbackConfirmed, oauthToken, oauthTokenSecret);
        }

        @Override
        public Object[] newArray(int i) {
            return new OAuthResult[i];
        }
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling; the constructor
     * ignores its marker argument.
     */
    public static final Creator CREATOR = new Creator(null);

}
