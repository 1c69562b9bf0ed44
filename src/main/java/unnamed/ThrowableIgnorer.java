/*
 * A one-argument callable with two shared instances, for variants 0 and 1, that returns null for
 * any non-null argument.
 */
package unnamed;

import i.o.b.l_2;
import i.o.c.g_2;
import i.o.c.h_2;

public final class ThrowableIgnorer extends h_2 implements l_2 {
    public static final ThrowableIgnorer zeroInstance = new ThrowableIgnorer(0);
    public static final ThrowableIgnorer oneInstance = new ThrowableIgnorer(1);
    /**
     * Picks the switch branch in invoke; only 0 and 1 have a case.
     */
    public final int variant;

    public ThrowableIgnorer(int variant) {
        super(1);
        this.variant = variant;
    }

    // Both variants reject a null argument and otherwise ignore it.
    @Override
    public Object invoke(Object throwable) {
        switch (this.variant) {
            case 0:
                if (throwable == null) {
                    g_2.e("it");
                    // Throwing null raises a NullPointerException, so this path never returns
                    // normally.
                    throw null;
                }

                return null;
            case 1:
                if (throwable == null) {
                    g_2.e("it");
                    throw null;
                }

                return null;
            default:
                // Any other variant, such as 2, throws a NullPointerException even for a non-null
                // argument.
                throw null;
        }
    }
}
