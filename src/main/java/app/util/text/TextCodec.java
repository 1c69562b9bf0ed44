/*
 * Decodes Base64 input, moves the first decoded byte to the end, and reads the result as UTF-8
 * text.
 */
package app.util.text;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class TextCodec {
    public static final String decode(String data) {
        byte[] src = Base64.decode(data, Base64.DEFAULT);
        // Reading src[0] first requires at least one decoded byte, so empty input throws
        // ArrayIndexOutOfBoundsException.
        byte lastByte = src[0];

        // rotate the bytes left by one position
           for (int index = src.length - 1; index >= 0; index--) {
               // Walking from the end, each slot receives the byte to its right and the last slot
               // receives the old first byte, so bytes A B C become B C A.
               byte b = src[index];
               src[index] = lastByte;
               lastByte = b;
           }

           String text = new String(src, StandardCharsets.UTF_8);
        // The two halves are rejoined in their original order, so the returned string equals text.
        int middleLength = text.length() / 2;
        String leftHalf = text.substring(0, middleLength);
        String rightHalf = text.substring(middleLength, text.length());

        return leftHalf + rightHalf;
    }
}
