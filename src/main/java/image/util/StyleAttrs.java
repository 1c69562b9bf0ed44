/*
 * Attribute ids whose indexes 0, 1 and 2 are dotDiameter, dotSpacing and dotCount.
 */
package image.util;

import com.cyvotra.libraries.pinunlock.R;

public final class StyleAttrs {

    public static final int[] attributeIds = new int[] {
            R.attr.dotDiameter,
            R.attr.dotSpacing,
            R.attr.dotCount};
}
