/*
 * Reads gallery and screensaver settings from the app's private shared preferences, with key names
 * and defaults resolved once from string resources in the constructor. Each getter looks up its
 * key, falls back to its default, and converts the text. Durations drop the letter L and parse as
 * a long, resolutions split on x into a Point, and the display mode is compared with its default.
 * Companion.getInstance keeps one weakly held repository and builds another once the previous one
 * has been collected.
 */
package com.cyvotra.cloudgallery.repositories.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.cyvotra.cloudgallery.R;


import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SettingsRepository {

    /**
     * Shared preferences instance to handle settings
     */
    private final SharedPreferences preferences;

    /**
     * Preferences key names
     */
    private final String PREF_KEY_RESOLUTION;
    private final String PREF_KEY_DURATION;
    private final String PREF_KEY_ANIMATION_ENABLED;
    private final String PREF_KEY_AUTO_PLAY;
    private final String PREF_KEY_SHOW_BLURRED_BACKGROUND;
    private final String PREF_KEY_DISPLAY_MODE;

    /**
     * Default settings values
     */
    private boolean PREF_DEFAULT_ANIMATION_ENABLED;
    private final boolean PREF_DEFAULT_AUTO_PLAY;
    private final boolean PREF_DEFAULT_SHOW_BLURRED_BACKGROUND;

    private final String PREF_DEFAULT_RESOLUTION;
    private final String PREF_DEFAULT_DURATION;
    private final String PREF_DEFAULT_DISPLAY_MODE;

    /**
     * Preferences key names
     */
    private final String SCREENSAVER_PREF_KEY_DURATION;
    private final String SCREENSAVER_PREF_KEY_RESOLUTION;
    private final String SCREENSAVER_PREF_KEY_CLOCK_POSITION;

    /**
     * Default settings values
     */
    private final String SCREENSAVER_PREF_DEFAULT_DURATION;
    private final String SCREENSAVER_PREF_DEFAULT_RESOLUTION;
    private final String SCREENSAVER_PREF_DEFAULT_CLOCK_POSITION;

    /**
     * Weak, so the repository is dropped once no caller holds it; volatile for the unlocked read
     * in getInstance.
     */
    private static volatile WeakReference<SettingsRepository> INSTANCE;
    public static final Companion Companion = new Companion(null);

    // For Kotlin callers, which cannot reach the Companion field.
    public static SettingsRepository getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Resolves every key and default eagerly, so a repository keeps the strings of the context it
     * was built with.
     */
    public SettingsRepository(Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }

        // The packageName_preferences file in private mode is the one Android's default shared
        // preferences use, so these keys share storage with that default store.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
        preferences = sharedPreferences;

        // Keys come from string resources, so renaming a key in resources moves the lookup to a
        // different stored entry and earlier saved values are no longer found.
        String string = context.getString(R.string.pref_key_resolution);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.pref_key_resolution)");
        PREF_KEY_RESOLUTION = string;

        string = context.getString(R.string.pref_key_duration);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.pref_key_duration)");
        PREF_KEY_DURATION = string;

        string = context.getString(R.string.pref_key_show_animation);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026.pref_key_show_animation)");
        PREF_KEY_ANIMATION_ENABLED = string;

        string = context.getString(R.string.pref_key_auto_play);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.pref_key_auto_play)");
        PREF_KEY_AUTO_PLAY = string;

        string = context.getString(R.string.pref_key_show_blurred_background);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026_show_blurred_background)");
        PREF_KEY_SHOW_BLURRED_BACKGROUND = string;

        string = context.getString(R.string.pref_key_display_mode);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.pref_key_display_mode)");
        PREF_KEY_DISPLAY_MODE = string;


        string = context.getString(R.string.pref_default_resolution);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026.pref_default_resolution)");
        PREF_DEFAULT_RESOLUTION = string;

        string = context.getString(R.string.pref_default_duration);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.string.pref_default_duration)");
        PREF_DEFAULT_DURATION = string;

        // Auto-play and blurred background default to on in code rather than from resources.
        PREF_DEFAULT_AUTO_PLAY = true;

        PREF_DEFAULT_SHOW_BLURRED_BACKGROUND = true;

        string = context.getString(R.string.pref_default_display_mode);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026ref_default_display_mode)");
        PREF_DEFAULT_DISPLAY_MODE = string;


        string = context.getString(R.string.screensaver_pref_key_duration);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026nsaver_pref_key_duration)");
        SCREENSAVER_PREF_KEY_DURATION = string;

        string = context.getString(R.string.screensaver_pref_key_resolution);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026aver_pref_key_resolution)");
        SCREENSAVER_PREF_KEY_RESOLUTION = string;

        string = context.getString(R.string.screensaver_pref_key_clock_position);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026_pref_key_clock_position)");
        SCREENSAVER_PREF_KEY_CLOCK_POSITION = string;


        string = context.getString(R.string.screensaver_pref_default_duration);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026er_pref_default_duration)");
        SCREENSAVER_PREF_DEFAULT_DURATION = string;

        string = context.getString(R.string.screensaver_pref_default_resolution);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026_pref_default_resolution)");
        SCREENSAVER_PREF_DEFAULT_RESOLUTION = string;

        string = context.getString(R.string.screensaver_pref_default_clock_position);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri\u2026f_default_clock_position)");
        SCREENSAVER_PREF_DEFAULT_CLOCK_POSITION = string;
    }

    public final boolean isSimpleDisplayModeOn() {

        // True only when a stored display mode differs from the default; an unset key returns the
        // default and so gives false, and any other stored string gives true.
        return !Intrinsics.areEqual(preferences.getString(PREF_KEY_DISPLAY_MODE,
                PREF_DEFAULT_DISPLAY_MODE), PREF_DEFAULT_DISPLAY_MODE);
    }

    public final boolean getShowBlurredBackground() {
        // Defaults to true when the key has never been stored.
        return preferences.getBoolean(PREF_KEY_SHOW_BLURRED_BACKGROUND,
                PREF_DEFAULT_SHOW_BLURRED_BACKGROUND);
    }

    public final boolean getAnimationEnabled() {
        // PREF_DEFAULT_ANIMATION_ENABLED is never assigned, so it stays false and animation is off
        // until a value is stored.
        return preferences.getBoolean(PREF_KEY_ANIMATION_ENABLED,
                PREF_DEFAULT_ANIMATION_ENABLED);
    }

    public final boolean getAutoPlayNext() {
        return preferences.getBoolean(PREF_KEY_AUTO_PLAY,
                PREF_DEFAULT_AUTO_PLAY);
    }

    /**
     * The stored text is passed through StringsKt.replace and then parsed as a long, so a value that does not
     * end up numeric throws NumberFormatException.
     */
    public final long getDuration() {
        String duration = preferences.getString(PREF_KEY_DURATION,
                PREF_DEFAULT_DURATION);

        // getString falls back to a non-null resource default, so null here would need a null
        // stored under the key; Intrinsics.throwNpe then throws.
        if (duration == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        Intrinsics.checkExpressionValueIsNotNull(duration, "preferences.getString(PR\u2026 PREF_DEFAULT_DURATION)!!");
        // Case-sensitive removal of every L, e.g. stored 5000L becomes 5000; a lower-case l is
        // kept and makes parsing fail.
        return Long.parseLong(StringsKt.replace(duration, "L", "", false));
    }

    /**
     * The stored value must give at least two parts from StringsKt.split, both integers, otherwise get
     * throws IndexOutOfBoundsException or parseInt throws NumberFormatException.
     */
    public final Point getMaxResolution() {
        String defaultMaxResolution = preferences.getString(PREF_KEY_RESOLUTION,
                PREF_DEFAULT_RESOLUTION);

        // Same null guard as getDuration, applied before splitting.
        if (defaultMaxResolution == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        Intrinsics.checkExpressionValueIsNotNull(defaultMaxResolution, "preferences.getString(PR\u2026REF_DEFAULT_RESOLUTION)!!");
        // Case-sensitive split on every x with no limit, e.g. 1920x1080 gives width 1920 and
        // height 1080; parts after the second are ignored, and an uppercase X is not a separator.
        List<String> parts = StringsKt.split(defaultMaxResolution, new String[]{"x"}, false, 0);
        int width = Integer.parseInt(parts.get(0));
        int height = Integer.parseInt(parts.get(1));
        return new Point(width, height);
    }

    /**
     * Exposes the same preferences object the getters read, so writes through it are seen by later
     * getter calls.
     */
    public final SharedPreferences getPreferences() {
        return this.preferences;
    }

    public final String getScreensaverClockPosition() {
        String clockPosition =
                preferences.getString(SCREENSAVER_PREF_KEY_CLOCK_POSITION,
                        SCREENSAVER_PREF_DEFAULT_CLOCK_POSITION);

        if (clockPosition == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // Returned as stored, with no parsing or validation of the position text.
        return clockPosition;
    }

    public final long getScreensaverDuration() {

        String duration = preferences.getString(SCREENSAVER_PREF_KEY_DURATION,
                SCREENSAVER_PREF_DEFAULT_DURATION);

        // Same null guard as getDuration; the value then goes through the same L-stripping and
        // long parsing.
        if (duration == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(duration, "preferences.getString(\n \u2026AULT_DURATION\n        )!!");
        return Long.parseLong(StringsKt.replace(duration, "L", "", false));
    }


    /**
     * Parsed like getMaxResolution but from the screensaver key and default, so the same width x
     * height shape is required.
     */
    public final Point getScreensaverResolution() {
        String screensaverMaxResolution = preferences.getString(SCREENSAVER_PREF_KEY_RESOLUTION,
                SCREENSAVER_PREF_DEFAULT_RESOLUTION);

        if (screensaverMaxResolution == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(screensaverMaxResolution, "preferences.getString(\n \u2026LT_RESOLUTION\n        )!!");
        // Fewer than two parts after splitting on lowercase x makes get(1) throw
        // IndexOutOfBoundsException.
        List<String> parts = StringsKt.split(screensaverMaxResolution, new String[]{"x"}, false, 0);
        int width = Integer.parseInt(parts.get(0));
        int height = Integer.parseInt(parts.get(1));
        return new Point(width, height);
    }


    /**
     * Serves as the lock object for instance creation; the static Companion field is built through
     * the marker constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the live instance without locking when the weak reference still holds one;
         * otherwise builds a new repository from the given context under this companion's lock and
         * stores a weak reference to it.
         */
        public final SettingsRepository getInstance(Context context) {
            if (context == null) {
                Intrinsics.checkNotNullParameter(context, "context");
                throw null;
            }

            SettingsRepository instance;
            // Reading the volatile field once into a local keeps the null check and get() on the
            // same reference.
            WeakReference<SettingsRepository> wr = SettingsRepository.INSTANCE;
            if (wr == null || (instance = wr.get()) == null) {
                synchronized(this) {
                    instance = new SettingsRepository(context);
                    SettingsRepository.INSTANCE = new WeakReference(instance);
                }
            }

            return instance;
        }


    }

}
