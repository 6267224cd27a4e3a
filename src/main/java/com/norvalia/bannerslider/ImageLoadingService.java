package com.norvalia.bannerslider;

import android.widget.ImageView;

/**
 * A working stand-in for the banner-slider library's image loader hook, written for this app:
 * the app supplies an implementation (e.g. Picasso) through Slider.init.
 */
public interface ImageLoadingService {
    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
