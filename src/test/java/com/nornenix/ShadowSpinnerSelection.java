package com.nornenix;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner's setSelection as on a device: the selection is told to the listener when the spinner
 * is laid out, with its row view. Robolectric's own shadow tells it at once with no view, which the
 * module's listeners do not take (some declare a non-null View, one selects again when told).
 * AppCompat's spinner, which the layouts inflate, is named too, so that no test class's spinners
 * keep the shadow of another configuration.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Real.class, spinner).setSelection(position);
    }

    @Implements(className = "androidx.appcompat.widget.AppCompatSpinner", isInAndroidSdk = false)
    public static class OfAppCompat extends ShadowSpinnerSelection {
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
