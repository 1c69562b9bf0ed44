/*
 * Keeps one RSA key pair under the alias "MASTER_KEY" in the Android key store and uses it to turn
 * strings into Base64 ciphertext and back. The constructor creates the pair only when no
 * certificate exists under that alias, so encrypt and decrypt rely on construction having run
 * first. The companion get hands out one shared instance. encodeWithDate does not encrypt; it only
 * Base64-encodes the data behind the key's creation time.
 */
package app.keystore

import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class KeyStoreCipher(context: Context) {

    private val holder: KeyStoreHelper = KeyStoreHelper(context)

    init {
        // A missing certificate means the pair was never generated; an existing pair is reused
        // across launches.
        val publicKey: PublicKey? = holder.keyStore.getCertificate("MASTER_KEY")?.publicKey
        if (publicKey == null) {
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
            // The digests, ECB mode and PKCS1 padding allowed here must match the
            // "RSA/ECB/PKCS1Padding" transformation used by encrypt and decrypt.
            if (Build.VERSION.SDK_INT >= 23)
                generator.initialize(KeyGenParameterSpec
                    .Builder(
                        "MASTER_KEY",
                        KeyProperties.PURPOSE_ENCRYPT.or(KeyProperties.PURPOSE_DECRYPT))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build()
                )
            else {
                // Older devices use the legacy KeyPairGeneratorSpec with a self-signed certificate
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                // The certificate runs 20 years from now, so one created in year Y expires in year
                // Y+20.
                end.add(Calendar.YEAR, 20)
                // The !! throws if the helper offers no builder on this branch.
                generator.initialize(holder
                    .builder!!
                    .setAlias("MASTER_KEY")
                    .setSerialNumber(BigInteger.ONE)
                    .setSubject(X500Principal("CN=MASTER_KEY CA Certificate"))
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build())
            }
            // The generated pair is kept in the key store under the alias, so the returned value
            // is not needed.
            generator.generateKeyPair()
        }
    }

    fun decrypt(data: String?): String {
        val privateKey = holder.getKeyPair("MASTER_KEY")?.private
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // Base64 DEFAULT decoding matches the flags encrypt uses; both sides convert text as
        // UTF-8.
        val decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT))
        return String(decrypted)
    }

    fun encodeWithDate(data: String): String {
        var date: Long = 0
        // Without a creation date the prefix is "0"; a date of 1000 ms with data "ab" encodes
        // "1000ab" with no line breaks or trailing '='.
        date = (holder.keyStore.getCreationDate("MASTER_KEY")?.time ?: 0)
        return Base64.encodeToString(
            (date.toString() + data).toByteArray(StandardCharsets.UTF_8),
            Base64.NO_WRAP or Base64.NO_PADDING)
    }

    fun encrypt(input: String?): String? {
        if (input == null) return null
        val publicKey = holder.getKeyPair("MASTER_KEY")?.public
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS1 padding limits input to the key length in bytes minus 11, and longer input fails
        // here.
        val encrypted = cipher.doFinal(input.toByteArray())
        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    companion object {

        @Volatile
        @JvmField
        var instance: KeyStoreCipher? = null

        /**
         * The unlocked read is the fast path, and the recheck under the lock lets only one
         * instance be built; later contexts are ignored.
         */
        fun get(context: Context): KeyStoreCipher = instance ?: synchronized(this) {
            instance ?: KeyStoreCipher(context).also { instance = it }
        }

    }

}
