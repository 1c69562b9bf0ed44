package app.controllers.rows;

import android.graphics.Bitmap;

import d.a.a.n;
import d.a.c0;
import d.a.m0;
import d.a.y;

import e.c.a.q.i.h_2;

import i.o.c.g_2;

/**
 * Image load target of the given width and height; every ready bitmap goes to a
 * BitmapSetCoroutine.
 */
public final class BackgroundImageTarget extends h_2 {
    public final MediaSourceRowsFragment fragment;

    public BackgroundImageTarget(MediaSourceRowsFragment fragment, int width, int height) {
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void d(Object obj, e.c.a.q.j.b transition) {
        Bitmap resource = (Bitmap) obj;

        // A null resource throws before anything is launched.
        if (resource == null) {
            g_2.e("resource");
            throw null;
        }


        c0 scope = e.g.a.d.a.c();
        y mainDispatcher = m0.a;
        // Each ready resource starts its own coroutine with n.b as context.
        e.g.a.d.a.r0(scope, n.b, null, new BitmapSetCoroutine(this, resource, null), 2, null);
    }
}
