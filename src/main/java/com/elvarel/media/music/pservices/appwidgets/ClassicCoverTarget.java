/*
 * Turns the loaded bitmap into the classic widget's cover. On success the bitmap is wrapped by
 * getArtworkDrawable and redrawn at coverSize with its left corners rounded; on failure the
 * ic_cover_widget drawable is decoded instead. The result goes into the loader's RemoteViews,
 * which already holds the text state, and that object is handed to applyBackgrounds.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvarel.media.music.R;

class ClassicCoverTarget extends SimpleTarget<Bitmap> {
    final ClassicCoverLoader loader;

    ClassicCoverTarget(ClassicCoverLoader loader, int width, int height) {
        super(width, height);

        this.loader = loader;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        applyCover(null);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        applyCover(resource);
    }

    private void applyCover(Bitmap bitmap) {
        final Bitmap result;

        if (bitmap == null)
            result = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
        else {
            // The radius is passed for topLeft and bottomLeft and 0 for the two right corners, so
            // only the left side is rounded.
            result = AppWidget_4x1_Classic.createRoundedCover(loader.widget.getArtworkDrawable(
                    loader.context.getResources(),
                    bitmap)
                    , AppWidget_4x1_Classic.coverSize, AppWidget_4x1_Classic.coverSize,
                    AppWidget_4x1_Classic.cornerRadius, 0, AppWidget_4x1_Classic.cornerRadius, 0);
        }

        loader.views.setImageViewBitmap(R.id.image, result);

        loader.widget.applyBackgrounds(loader.service, loader.views, loader.ids);
    }
}
