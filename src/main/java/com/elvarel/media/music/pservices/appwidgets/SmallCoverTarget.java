/*
 * Delivers the 4x2 widget's cover. A successful bitmap is wrapped by getArtworkDrawable and
 * redrawn at coverSize with only its top-left corner rounded, while a failed load decodes the
 * ic_cover_widget drawable. Either way the result goes into a fresh RemoteViews holding just the
 * image, which is passed with the loader's service and ids to applyBackgrounds.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvarel.media.music.R;

class SmallCoverTarget extends SimpleTarget<Bitmap> {
    final SmallCoverLoader loader;

    SmallCoverTarget(SmallCoverLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        applyCover(resource);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        applyCover(null);
    }

    private void applyCover(Bitmap bitmap) {
        // A new RemoteViews means this call carries only the image; titles, times and progress
        // come from updateViews.
        final RemoteViews aRemoteViews = new RemoteViews(loader.service.getPackageName(), loader.widget.getLayoutId(loader.service));

        if (bitmap == null) {
            final Bitmap result;
            result = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
            aRemoteViews.setImageViewBitmap(R.id.image, result);
        } else {

            // Only topLeft gets cornerRadius; the other three corners are passed 0.
            final Bitmap result = AppWidget_4x2.createRoundedCover(loader.widget.getArtworkDrawable(
                    loader.service.getResources(),
                    bitmap)
                    , AppWidget_4x2.coverSize, AppWidget_4x2.coverSize, AppWidget_4x2.cornerRadius, 0, 0, 0);

            aRemoteViews.setImageViewBitmap(R.id.image, result);
        }

        loader.widget.applyBackgrounds(loader.service, aRemoteViews, loader.ids);
    }
}
