/*
 * Single-method callback that hands a Bitmap to the implementer.
 */
package com.talvetia.Interfaces;

import android.graphics.Bitmap;

public interface ImageloadCallback {

    public void run(Bitmap bitmap);
}
