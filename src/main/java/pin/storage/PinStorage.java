/*
 * Each alias has three records: a set flag, the PIN and its length. setPin writes all three and
 * refuses if the flag already reads "1". changePin checks the current PIN, writes the flag "0" and
 * removes the other two records, so setPin can run again.
 */
package pin.storage;

import android.content.Context;
import android.content.SharedPreferences;

import app.keystore.KeyStoreCipher;

import kotlin.jvm.internal.Intrinsics;

import pin.exception.PinAlreadySetException;
import pin.exception.WrongPinException;

/**
 * Helper class to manage the stored PIN.
 *
 * The PIN, the PIN length and the PIN status (set or not) are encrypted
 * and then stored in the shared preferences, under keys derived from the alias.
 */
public final class PinStorage {

    public final KeyStoreCipher cipher;

    public final SharedPreferences preferences;

    public static volatile PinStorage instance;

    public PinStorage(Context context) {
        // Reuses the shared cipher, or creates one and publishes it so later instances get the
        // same object.
        KeyStoreCipher keyStoreCipher = KeyStoreCipher.instance;
        if (keyStoreCipher == null) {
            keyStoreCipher = new KeyStoreCipher(context);
            KeyStoreCipher.instance = keyStoreCipher;
        }
        cipher = keyStoreCipher;
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public boolean verifyPin(String alias, String pin) {
        String encryptedPin = preferences.getString(prefKey(alias, "pref_pin_code"),"");
        if (encryptedPin == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // Intrinsics.areEqual is a null-safe equals, so a null decryption simply fails the match.
        return (Intrinsics.areEqual(cipher.decrypt(encryptedPin), pin));
    }

    /**
     * Verifies the alias's PIN and then clears it rather than storing a new one; isPinSet returns
     * false until setPin runs again.
     */
    public void changePin(String alias, String currentPin) throws WrongPinException {
        if (verifyPin(alias, currentPin)) {
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString(prefKey(alias, "pref_pin_set"), cipher.encrypt("0"));
            editor.remove(prefKey(alias, "pref_pin_code"));
            editor.remove(prefKey(alias, "pref_pin_length"));

            editor.apply();
        } else {
            throw new WrongPinException();
        }
    }

    /**
     * Returns 0 if no length is stored or if decrypting or parsing fails; a stored "4" returns 4.
     */
    public int getPinLength(String alias) {
        try {
            String encryptedLength = preferences.getString(prefKey(alias, "pref_pin_length"), "");
            if (encryptedLength != null && !encryptedLength.isEmpty()) {
                return Integer.parseInt(cipher.decrypt(encryptedLength));
            }
        } catch (Exception ignored) {

        }
        return 0;
    }

    public void setPin(String alias, String pin) throws PinAlreadySetException {
        if  (!isPinSet(alias)){
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString(prefKey(alias, "pref_pin_set"), cipher.encrypt("1"));
            editor.putString(prefKey(alias, "pref_pin_code"), cipher.encrypt(pin));
            // The length is stored as the decimal text of the char count, so "1234" stores "4".
            editor.putString(prefKey(alias, "pref_pin_length"), cipher.encrypt(String.valueOf(pin.length())));

            editor.apply();
        } else {
            throw new PinAlreadySetException();
        }
    }

    public boolean isPinSet (String alias)  {
        String pinSet = preferences.getString(prefKey(alias, "pref_pin_set"), "");
        // True only when the flag decrypts to exactly "1"; the "0" written by changePin, or a
        // missing entry, gives false.
        return !(pinSet == null || pinSet.isEmpty()) && Intrinsics.areEqual(cipher.decrypt(pinSet), "1");
    }

    /**
     * Every read and write goes through here: "main" and "pref_pin_code" are joined as
     * "main_pref_pin_code" and then passed to encodeWithDate.
     */
    public String prefKey(String alias, String key) {
        return cipher.encodeWithDate(alias +"_"+ key);
    }

}
