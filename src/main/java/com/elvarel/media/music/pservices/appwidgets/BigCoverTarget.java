/*
 * Receives the Glide result for the 4x5 widget and sends only the cover, in a fresh RemoteViews,
 * to applyBackgrounds with the refresher's service and ids. A failed load falls back to the
 * bundled ic_cover_widget drawable, so the image slot is filled either way.
 */
package com.elvarel.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvarel.media.music.R;

class BigCoverTarget extends SimpleTarget<Bitmap> {
    final BigCoverLoader loader;

    BigCoverTarget(BigCoverLoader loader, int width, int height) {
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
        // A new RemoteViews carries just the image; text and progress come from updateViews
        // instead.
        final RemoteViews aRemoteViews = new RemoteViews(loader.refresher.service.getPackageName()
                , loader.refresher.widget.getLayoutId(loader.refresher.service));

        if (bitmap == null) {
            final Bitmap result;
            result = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
            aRemoteViews.setImageViewBitmap(R.id.image, result);
        } else {
            aRemoteViews.setImageViewBitmap(R.id.image, bitmap);
        }

        loader.refresher.widget.applyBackgrounds(loader.refresher.service, aRemoteViews, loader.refresher.ids);
    }
}
