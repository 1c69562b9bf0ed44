package app.adapters.diff;

import g.m.k.h0;
import g.m.k.m;
import g.m.k.r1;

import i.o.c.g_2;

public final class HeaderDiffCallback2
        extends m {
    @Override
    public boolean a(Object obj, Object obj2) {
        r1 oldItem = (r1)obj;
        r1 newItem = (r1)obj2;
        if (oldItem == null) {
            g_2.e("oldItem");
            throw null;
        }
        if (newItem == null) {
            g_2.e("newItem");
            throw null;
        }
        // a needs both the same a() value and the same header label; a changed label returns false
        // even when a() matches.
        if (oldItem.a() == newItem.a()) {
            h0 headerItem = oldItem.a;
            g_2.b(headerItem, "oldItem.headerItem");
            String label = headerItem.b;
            h0 headerItem2 = newItem.a;
            g_2.b(headerItem2, "newItem.headerItem");
            if (g_2.a(label, headerItem2.b)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean b(Object obj, Object obj2) {
        r1 oldItem = (r1)obj;
        r1 newItem = (r1)obj2;
        if (oldItem == null) {
            g_2.e("oldItem");
            throw null;
        }
        if (newItem == null) {
            g_2.e("newItem");
            throw null;
        }
        // b compares only a() with ==, so the label never affects it.
        return oldItem.a() == newItem.a();
    }
}
