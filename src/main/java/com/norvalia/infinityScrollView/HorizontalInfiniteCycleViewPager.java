/*
 * Extends ViewPager so that an adapter of two or more pages is shown through a wrapper repeated
 * LOOPS times and opened in the middle copy, letting the user swipe far in either direction. Every
 * page passes through transform, which shrinks it and pulls it toward the centre according to its
 * distance from the current page, between calls to an optional listener. Scroll timing is changed
 * by swapping the pager's private scroller by reflection, once per call to setScrollDuration or
 * setInterpolator. The scale and offset setters only store values, which the next transform reads.
 */
package com.norvalia.infinityScrollView;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A working stand-in for the infinite-cycle pager library's horizontal pager, written for this
 * app: a ViewPager whose adapter is repeated so the pages cycle both ways, scaling each page
 * between the max (centre) and min (sides) scale and pulling side pages in by the offsets (dp).
 * The scroll duration and interpolator apply to page changes.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    /** How many times an adapter of two or more pages is repeated. */
    private static final int LOOPS = 1000;

    /**
     * Milliseconds; this takes effect only once installScroller runs, so until either scroll
     * setter is called the pager keeps its own timing.
     */
    private int scrollDuration = 250;
    private Interpolator interpolator;
    private boolean mediumScaled;
    private float maxPageScale = 1f;
    private float minPageScale = 1f;
    /**
     * Both offsets are in dp; transform multiplies them by the display density.
     */
    private float centerPageScaleOffset;
    private float minPageScaleOffset;
    private OnInfiniteCyclePageTransformListener transformListener;

    public HorizontalInfiniteCycleViewPager(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                transform(page, position);
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        // A null adapter or a single page is passed straight through, since one page has nothing
        // to cycle to.
        if (adapter == null || adapter.getCount() < 2) {
            super.setAdapter(adapter);
            return;
        }
        CycleAdapter cycle = new CycleAdapter(adapter);
        super.setAdapter(cycle);
        // Opens the middle copy at real index 0: with 4 pages the wrapper has 4000 positions and
        // starts at 2000, leaving 2000 positions to the left and 1999 to the right.
        setCurrentItem(adapter.getCount() * (LOOPS / 2), false);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
        installScroller();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        installScroller();
    }

    public void setMediumScaled(boolean mediumScaled) {
        this.mediumScaled = mediumScaled;
    }

    public void setMaxPageScale(float maxPageScale) {
        this.maxPageScale = maxPageScale;
    }

    public void setMinPageScale(float minPageScale) {
        this.minPageScale = minPageScale;
    }

    public void setCenterPageScaleOffset(float centerPageScaleOffset) {
        this.centerPageScaleOffset = centerPageScaleOffset;
    }

    public void setMinPageScaleOffset(float minPageScaleOffset) {
        this.minPageScaleOffset = minPageScaleOffset;
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        transformListener = listener;
    }

    private void transform(View page, float position) {
        if (transformListener != null) {
            transformListener.onPreTransform(page, position);
        }
        float distance = Math.abs(position);
        float scale;
        if (mediumScaled) {
            // The neighbours get the medium scale, the pages beyond them the min scale.
            float medium = (maxPageScale + minPageScale) / 2f;
            // With max 1 and min 0.8 the medium is 0.9, so distance 0.5 gives 0.95, 1 gives 0.9,
            // 1.5 gives 0.85, and 2 or more gives 0.8.
            scale = distance <= 1f
                    ? maxPageScale - (maxPageScale - medium) * distance
                    : medium - (medium - minPageScale) * Math.min(distance - 1f, 1f);
        } else {
            // With max 1 and min 0.8, distance 0.5 gives 0.9 and any distance of 1 or more gives
            // 0.8.
            scale = maxPageScale - (maxPageScale - minPageScale) * Math.min(distance, 1f);
        }
        page.setScaleX(scale);
        page.setScaleY(scale);
        float density = getResources().getDisplayMetrics().density;
        // The centre offset grows over the first unit of distance and the min offset over
        // everything beyond it, with no cap; with 30 and 10 dp, distance 1.5 pulls 30 + 5 = 35 dp.
        float pull = centerPageScaleOffset * Math.min(distance, 1f)
                + minPageScaleOffset * Math.max(distance - 1f, 0f);
        // Negating the sign moves a page on the right leftward and a page on the left rightward,
        // toward the centre; the current page, at position 0, is not shifted.
        page.setTranslationX(-Math.signum(position) * pull * density);
        if (transformListener != null) {
            // Runs after the built-in scale and shift, so a listener can override them here.
            transformListener.onPostTransform(page, position);
        }
    }

    /** Puts a Scroller with the chosen duration and interpolator into ViewPager's private field. */
    private void installScroller() {
        final int duration = scrollDuration;
        // The duration is copied into a final local, so a new value applies only when the scroller
        // is reinstalled; the duration ViewPager passes in is replaced by it.
        Scroller scroller = new Scroller(getContext(), interpolator) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        };
        try {
            // Looks up a private ViewPager field by name; both the lookup and setAccessible can
            // throw, so runtime exceptions are caught as well as reflective ones.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Without the field the pager keeps its own scroll timing.
        }
    }

    /** Repeats the app's adapter LOOPS times; position p shows the app's page p % count. */
    private static final class CycleAdapter extends PagerAdapter {
        private final PagerAdapter inner;

        CycleAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int real(int position) {
            int n = inner.getCount();
            // The zero check avoids a modulo by zero if the inner adapter empties; with 4 pages,
            // position 2001 maps to 1.
            return n == 0 ? 0 : position % n;
        }

        @Override
        public int getCount() {
            return inner.getCount() * LOOPS;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return inner.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // With few pages, positions alive at the same time can share a real index; with 2
            // pages, positions 999, 1000 and 1001 map to 1, 0 and 1, so index 1 is instantiated
            // twice.
            return inner.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            inner.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A real page index means nothing among the repeats: keep such a page where it is.
            int position = inner.getItemPosition(object);
            return position == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return inner.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return inner.getPageWidth(real(position));
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return inner.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            inner.restoreState(state, loader);
        }
    }
}
