/*
 * Shadows every SurfaceView. getHolder returns one holder per view; its surface always reports
 * valid, and its lockCanvas hands out a canvas over a single bitmap that lasts as long as the
 * view. Tests reach the shadow with Shadow.extract and read getShown to see the last frame drawn.
 */
package com.telnovik.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A phone's SurfaceView has a surface to draw on; Robolectric's has none. This one's surface
 * keeps what was last drawn on it, at the view's size (640x360 before layout).
 */
@Implements(SurfaceView.class)
public class PhoneSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** What the surface shows now, or null when nothing was drawn. */
    public synchronized Bitmap getShown() {
        return holder.shown;
    }

    private class Holder extends FakeSurfaceHolder {
        /**
         * Always reporting valid lets drawing code that checks isValid go on to lock the canvas.
         */
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private Bitmap shown;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            // Synchronizes on the shadow, the same monitor as getShown, so a reader never sees
            // shown while it is being created.
            synchronized (PhoneSurfaceView.this) {
                if (shown == null) {
                    // The bitmap is created only once, at the view's size on the first lock, and a
                    // later layout never resizes it; any side that is still 0 falls back to 640 or
                    // 360.
                    shown = Bitmap.createBitmap(view.getWidth() > 0 ? view.getWidth() : 640,
                            view.getHeight() > 0 ? view.getHeight() : 360, Bitmap.Config.ARGB_8888);
                }
                return new Canvas(shown);
            }
        }
    }
}
