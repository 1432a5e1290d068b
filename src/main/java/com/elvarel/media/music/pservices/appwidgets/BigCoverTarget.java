package com.elvarel.media.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import c.c.a.u.g.c_2;
import c.c.a.u.h.g_2;

import com.elvarel.media.music.R;

/**
 * Writes into a new RemoteViews that carries only the image, separate from the views that
 * updateViews builds on each tick.
 */
class BigCoverTarget extends g_2<Bitmap> {
    final BigCoverLoader loader;

    BigCoverTarget(BigCoverLoader loader, int width, int height) {
        super(width, height);

        this.loader = loader;
    }

    @Override
    public void a(Bitmap resource, c_2<? super Bitmap> glideAnimation) {
        applyCover(resource);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
        applyCover(null);
    }

    private void applyCover(Bitmap bitmap) {
        final RemoteViews aRemoteViews = new RemoteViews(loader.refresher.service.getPackageName()
                , loader.refresher.widget.getLayoutId(loader.refresher.service));

        if (bitmap == null) {
            final Bitmap result;
            // A failed load arrives here as null and shows the bundled default cover.
            result = BitmapFactory.decodeResource(loader.context.getResources(), R.drawable.ic_cover_widget);
            aRemoteViews.setImageViewBitmap(R.id.image, result);
        } else {
            // The loaded bitmap is used as it is, with no artwork drawable or rounding step like
            // the other two widgets apply.
            aRemoteViews.setImageViewBitmap(R.id.image, bitmap);
        }

        loader.refresher.widget.applyBackgrounds(loader.refresher.service, aRemoteViews, loader.refresher.ids);
    }
}
