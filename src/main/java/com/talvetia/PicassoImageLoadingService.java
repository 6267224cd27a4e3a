/*
 * Adapts Picasso to the banner slider's ImageLoadingService, loading a URL or a drawable resource
 * into an ImageView through the shared Picasso.get() instance.
 */
package com.talvetia;

import android.content.Context;
import android.widget.ImageView;

import com.norvalia.bannerslider.ImageLoadingService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PicassoImageLoadingService implements ImageLoadingService {

    public Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.get().load(resource).into(imageView);
    }

    /**
     * Only this overload skips the cache lookup with NO_CACHE. It shows placeholder while loading
     * and errorImage on failure, and fit() scales to the view's measured size.
     */
    @Override
    public void loadImage(String url, int placeHolder, int errorImage, ImageView imageView) {
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(placeHolder)
                .error(errorImage)
                .fit()
                .into(imageView);
    }
}
