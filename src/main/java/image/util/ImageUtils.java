/*
 * Independent static helpers: an MD5 hex digest of a file's bytes, a resize that keeps the aspect
 * ratio and fits one target size, and a RenderScript blur done in place.
 */
package image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageUtils {

    /**
     * Treats its argument as a file path and streams the file through MD5 in 1024-byte chunks.
     * toString(16) drops leading zeros, so a digest whose first byte is 0x0f gives "f..." and the
     * result can be shorter than 32 characters.
     */
    public static String computeMd5(String oauthToken)
            throws IOException, NoSuchAlgorithmException {
        File file = new File(oauthToken);
        String md5;
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 1024);
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int size;
            do {
                size = inputStream.read(buffer);
                if (size > 0) {
                    messageDigest.update(buffer, 0, size);
                }
            } while (size != -1);
            byte[] digest = messageDigest.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            md5 = bigInt.toString(16);
        } catch (Throwable throwable) {
            try {
                inputStream.close();
            } catch (Throwable closeException) {
                throwable.addSuppressed(closeException);
            }
            throw throwable;
        }
        inputStream.close();
        return md5;
    }

    /**
     * Scales the image so its longer side equals newWidth and truncates the other side: 300x100
     * with newWidth 100 gives ratio 1/3 and a 100x33 result. A side truncated to 0 makes
     * createScaledBitmap throw.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        final double ratio = (double) newWidth / Math.max(origin.getWidth(), origin.getHeight());
        final int width = (int) (ratio * (double) origin.getWidth());
        final int height = (int) (ratio * (double) origin.getHeight());
        Bitmap bitmap = Bitmap.createScaledBitmap(origin, width, height, false);
        return bitmap;
    }

    /**
     * Overwrites the given bitmap with its blurred copy and returns that same object.
     * ScriptIntrinsicBlur accepts a radius only in (0, 25].
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context, float radius) {
        RenderScript rsContext = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rsContext, bitmap);
        Allocation output = Allocation.createTyped(rsContext, input.getType());
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rsContext, Element.U8_4(rsContext));
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(input);
        intrinsicBlur.forEach(output);
        output.copyTo(bitmap);
        // Frees the context with the allocations and script made on it.
        rsContext.destroy();
        return bitmap;
    }
}
