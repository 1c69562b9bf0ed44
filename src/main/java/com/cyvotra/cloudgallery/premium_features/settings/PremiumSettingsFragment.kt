/*
 * Shows a leanback settings screen built from R.xml.premium_settings, with a PIN lock, a
 * screensaver and screensaver album choices. The outer fragment starts a PrefFragment for the root
 * screen or for a sub-screen, passing the resource and root key in a Bundle. Each time a
 * PrefFragment resumes, it looks up its preferences again. It shows either the set-PIN or the
 * delete-PIN entry and loads the album summary in a coroutine. It also resolves an intent for
 * system screensaver settings and attaches a PreferenceClickListener to each entry, with a type
 * code that chooses the action.
 */
package com.cyvotra.cloudgallery.premium_features.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.leanback.preference.LeanbackPreferenceFragment
import androidx.leanback.preference.LeanbackSettingsFragment
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragment
import androidx.preference.PreferenceScreen

import com.cyvotra.cloudgallery.R
import com.cyvotra.cloudgallery.repositories.MediaRepository
import com.cyvotra.cloudgallery.repositories.security.CredentialsRepository
import com.cyvotra.libraries.pinunlock.controllers.DeletePinActivity
import com.cyvotra.libraries.pinunlock.controllers.SetPinActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PremiumSettingsFragment : LeanbackSettingsFragment(), DialogPreference.TargetFragment {
    /** Private property to hold the [PrefFragment] shown. */
    private var preferenceManager: PreferenceFragment? = null

    //region Events
    override fun onPreferenceStartScreen(
        preferenceManager: PreferenceFragment?,
        screen: PreferenceScreen?
    ): Boolean {
        // screen must be non-null; its key names the PreferenceScreen to show as the new
        // fragment's root.
        var root = screen!!.key

        // User selected a PreferenceScreen; replace current fragment
        val fragment = PrefFragment()
        val bundle = Bundle()
        bundle.putInt("preferenceResource", R.xml.premium_settings)
        bundle.putString("root", root)
        fragment.setArguments(bundle)
        startPreferenceFragment(fragment)
        return true
    }

    override fun <T : Preference?> findPreference(key: CharSequence): T? {
        // Looks only in the root PrefFragment and throws if onPreferenceStartInitialScreen has not
        // run yet.
        return preferenceManager!!.findPreference(key)
    }

    /** Shows the root settings screen. */
    override fun onPreferenceStartInitialScreen() {
        val fragment = PrefFragment()
        val bundle = Bundle()
        bundle.putInt("preferenceResource", R.xml.premium_settings)
        // A null root makes PrefFragment load the whole resource instead of one sub-screen.
        bundle.putString("root", null)
        fragment.setArguments(bundle)
        preferenceManager = fragment
        startPreferenceFragment(fragment)
    }

    override fun onPreferenceStartFragment(
        caller: PreferenceFragment?,
        preference: Preference?
    ): Boolean {
        // Returning true reports the request as handled without opening any fragment.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion

    //region Inner Classes
    class PrefFragment: LeanbackPreferenceFragment() {
        private lateinit var credentialsRepository: CredentialsRepository
        private lateinit var mediaRepository: MediaRepository

        private var setPinPreference: Preference? = null
        private var deletePinPreference: Preference? = null
        private var screensaverPreference: Preference? = null
        private var selectAlbumsPreference: Preference? = null
        private var screensaverIntent: Intent? = null
        private var summaryJob: Job? = null

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Reads the Bundle keys set by the outer fragment; the rootKey parameter is not used.
            val root = arguments.getString("root", null)
            val prefResId = arguments.getInt("preferenceResource")
            if (root == null) {
                addPreferencesFromResource(prefResId)
            } else {
                // Shows only the PreferenceScreen whose key is root, taken from the same XML.
                setPreferencesFromResource(prefResId, root)
            }
            findPreference<Preference>(this.getString(R.string.pref_key_version))?.run {
                val version = "1.66"
                val text = " $version"
                // The summary is the localized version label followed by a space and the version
                // string.
                summary = this@PrefFragment.getString(R.string.premium_pref_value_version) + text
            }
        }

        override fun onDestroyView() {
            // A summary still loading no longer reaches the preference.
            summaryJob?.cancel()
            super.onDestroyView()
        }

        override fun onResume() {
            super.onResume()

            // Fetched again on every resume, along with the preference lookups below.
            credentialsRepository = CredentialsRepository.getInstance(activity)
            mediaRepository = MediaRepository.getInstance(activity)

            setPinPreference = findPreference<Preference>(getString(R.string.pref_key_set_pin))
            deletePinPreference =
                findPreference<Preference>(getString(R.string.pref_key_delete_pin))

            screensaverPreference =
                findPreference<Preference>(getString(R.string.screensaver_pref_key_set_screensaver))
            selectAlbumsPreference =
                findPreference<Preference>(getString(R.string.screensaver_pref_key_select_albums))


            // Exactly one of the two PIN entries is visible, chosen by whether a PIN is stored.
            if (credentialsRepository.isPinSet) {
                setPinPreference?.isVisible = false
                deletePinPreference?.isVisible = true
            } else {
                setPinPreference?.isVisible = true
                deletePinPreference?.isVisible = false
            }

            // Type codes: 0 opens SetPinActivity, 1 opens DeletePinActivity, 2 opens the
            // screensaver settings intent.
            setPinPreference?.onPreferenceClickListener = PreferenceClickListener(0, this)
            deletePinPreference?.onPreferenceClickListener = PreferenceClickListener(1, this)

            selectAlbumsPreference?.run {
                // Load the summary of the selected screensaver albums
                summaryJob = CoroutineScope(Dispatchers.Main).launch {
                    val albumSummary = mediaRepository.getScreensaverAlbumSummary()
                    this@run.summary = albumSummary.buildSummary(this@PrefFragment.activity)
                }
            }

            try{
                val context = activity
                val PM = context.packageManager
                // Prefers the dream (screensaver) settings; if nothing resolves it, the general
                // settings screen is tried, and if neither resolves, screensaverIntent keeps its
                // previous value.
                var intent = Intent(Settings.ACTION_DREAM_SETTINGS)
                if(intent.resolveActivity(PM) == null) {
                    intent = Intent(Settings.ACTION_SETTINGS);
                    if(intent.resolveActivity(PM) != null ) {
                        screensaverIntent = intent
                    }
                } else {
                    screensaverIntent = intent
                }
            }catch (e: Exception) {
            }


            screensaverPreference?.onPreferenceClickListener = PreferenceClickListener(2, this)
        }

        /**
         * owner must be a PrefFragment, or the casts in onPreferenceClick throw
         * ClassCastException.
         */
        class PreferenceClickListener(private val type:Int,  private val owner:Any)
            : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                return when(type) {
                    0 -> {
                        // Started from the parent fragment's activity with request code 997, so
                        // that activity receives the result.
                        val intent: Intent =
                            Intent((owner as PrefFragment).parentFragment!!.activity, SetPinActivity::class.java)
                        (owner as PrefFragment).parentFragment.activity.startActivityForResult(intent, 997)
                        true
                    }
                    1 -> {
                        (owner as PrefFragment).startActivity(
                            Intent((owner as PrefFragment).activity, DeletePinActivity::class.java))
                        true
                    }
                    2 -> {
                        val fragment = owner as PrefFragment
                        // With no resolved intent the click does nothing but is still reported as
                        // handled.
                        fragment.screensaverIntent?.run {
                            fragment.activity.startActivity(this)
                        }
                        true
                    }
                    else -> throw IllegalStateException()
                }
            }
        }
    }
    //endregion
}
