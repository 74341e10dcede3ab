// Stand-in for FrescoImageViewer (com.stfalcon.frescoimageviewer, not served by any registry):
// a full-screen dialog paging through the images from the start position, with pinch zoom,
// drag when zoomed and a vertical fling to dismiss.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageViewer {

    public interface Formatter<T> {
        String format(T t);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private Formatter<T> formatter;
        private int startPosition;
        private boolean hideStatusBar = true;
        private boolean zooming = true;
        private boolean swipeToDismiss = true;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder<T> setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder<T> allowZooming(boolean allowZooming) {
            this.zooming = allowZooming;
            return this;
        }

        public Builder<T> allowSwipeToDismiss(boolean allowSwipeToDismiss) {
            this.swipeToDismiss = allowSwipeToDismiss;
            return this;
        }

        public void show() {
            Dialog dialog = new Dialog(context, hideStatusBar
                    ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                    : android.R.style.Theme_Black_NoTitleBar);
            ViewPager pager = new ViewPager(dialog.getContext());
            pager.setBackgroundColor(Color.BLACK);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    Page page = new Page(container.getContext(), dialog, zooming, swipeToDismiss);
                    page.image.setImageURI(formatter.format(images.get(position)));
                    container.addView(page);
                    return page;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            pager.setCurrentItem(startPosition, false);
            dialog.setContentView(pager);
            dialog.show();
        }
    }

    private static class Page extends FrameLayout {
        final SimpleDraweeView image;
        private final ScaleGestureDetector scaler;
        private final GestureDetector gestures;

        Page(Context context, Dialog dialog, boolean zooming, boolean swipeToDismiss) {
            super(context);
            image = new SimpleDraweeView(context);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            scaler = !zooming ? null : new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = Math.max(1f, Math.min(4f, image.getScaleX() * detector.getScaleFactor()));
                    image.setScaleX(scale);
                    image.setScaleY(scale);
                    if (scale == 1f) {
                        image.setTranslationX(0);
                        image.setTranslationY(0);
                    }
                    return true;
                }
            });
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (image.getScaleX() > 1f) {
                        image.setTranslationX(image.getTranslationX() - dx);
                        image.setTranslationY(image.getTranslationY() - dy);
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                    if (swipeToDismiss && image.getScaleX() == 1f && Math.abs(vy) > 2 * Math.abs(vx))
                        dialog.dismiss();
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // While zoomed or pinching, the pager must not take the gesture as a page swipe.
            if (event.getPointerCount() > 1 || image.getScaleX() > 1f)
                getParent().requestDisallowInterceptTouchEvent(true);
            if (scaler != null) scaler.onTouchEvent(event);
            gestures.onTouchEvent(event);
            return true;
        }
    }
}
