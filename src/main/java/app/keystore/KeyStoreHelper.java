/*
 * Opens the Android key store and reads back a key pair stored under an alias. The private key
 * comes from the store, and the public key comes from the certificate kept under the same alias.
 * The constructor loads the store once and keeps it in keyStore. On API levels below 23 it also
 * prepares a KeyPairGeneratorSpec.Builder for the caller to fill in.
 */
package app.keystore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;

import kotlin.jvm.internal.Intrinsics;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

public final class KeyStoreHelper {
    public final KeyStore keyStore;
    /**
     * Set only when SDK_INT is below 23; on newer levels it stays null.
     */
    public KeyPairGeneratorSpec.Builder builder;

    public KeyStoreHelper(Context context) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            // The store must be loaded before any getKey or getCertificate call, and the Android
            // key store takes no input stream, hence null.
            ks.load(null);
            Intrinsics.checkExpressionValueIsNotNull(ks, "keyStore");
            this.keyStore = ks;
            if (Build.VERSION.SDK_INT < 23) {
                this.builder = new KeyPairGeneratorSpec.Builder(context);
            }
        } catch (Throwable t) {
            // Any failure from getInstance or load, checked or not, leaves the constructor
            // undeclared.
            throw sneakyThrow(t);
        }
    }

    public KeyPair getKeyPair(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        return getKeyPair$default(this, alias, null, 2);
    }

    public static KeyPair getKeyPair$default(KeyStoreHelper receiver, String alias, char[] password, int i) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Bit 2 of the mask marks the password as omitted; getKeyPair passes 2, so the default
        // applies.
        if ((i & 2) != 0) {
            password = null;
        }
        KeyPair pair = null;
        PrivateKey key = (PrivateKey) receiver.keyStore.getKey(alias, null);
        Certificate cert = receiver.keyStore.getCertificate(alias);
        PublicKey publicKey = cert != null ? cert.getPublicKey() : null;

        // Returns null unless both halves are found; e.g. an alias with a private key but no
        // certificate yields null.
        return (key == null || publicKey == null) ? pair : new KeyPair(publicKey, key);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
