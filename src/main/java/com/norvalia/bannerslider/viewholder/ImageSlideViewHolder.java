package com.norvalia.bannerslider.viewholder;

import android.widget.ImageView;

import com.norvalia.bannerslider.ImageLoadingService;

/**
 * A working stand-in for the banner-slider library's slide holder, written for this app: one
 * slide's ImageView, filled through the ImageLoadingService given to Slider.init.
 */
public class ImageSlideViewHolder {

    public final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    /** Loads the url, showing placeHolder meanwhile and errorDrawable if it fails. */
    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        if (imageLoadingService != null) {
            imageLoadingService.loadImage(url, placeHolder, errorDrawable, imageView);
        } else {
            imageView.setImageResource(placeHolder);
        }
    }
}
