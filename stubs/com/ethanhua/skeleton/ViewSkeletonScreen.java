// Stand-in for Skeleton (com.ethanhua.skeleton, not served by any registry): puts a placeholder
// layout with a moving shimmer band in place of the bound view (same parent, index and layout
// params) until hide() puts the view back.
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class ViewSkeletonScreen implements SkeletonScreen {
    private final View view;
    private final View placeholder;

    private ViewSkeletonScreen(Builder builder) {
        view = builder.view;
        Shimmer shimmer = new Shimmer(view.getContext(), builder.color, builder.angle, builder.duration);
        LayoutInflater.from(view.getContext()).inflate(builder.layout, shimmer, true);
        placeholder = shimmer;
    }

    @Override
    public void show() {
        swap(view, placeholder);
    }

    @Override
    public void hide() {
        swap(placeholder, view);
    }

    private void swap(View out, View in) {
        ViewGroup parent = (ViewGroup) out.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(out);
        parent.removeView(out);
        parent.addView(in, index, view.getLayoutParams());
    }

    public static class Builder {
        private final View view;
        private int layout;
        private int color = 0x80FFFFFF;
        private int angle = 20;
        private int duration = 1000;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutRes) {
            layout = layoutRes;
            return this;
        }

        public Builder color(int colorRes) {
            color = ContextCompat.getColor(view.getContext(), colorRes);
            return this;
        }

        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    /**
     * This view always draws its own band. The real builder wraps the layout in a separate shimmer
     * layout only when shimmer is on, and shimmer(false) removes it.
     */
    private static class Shimmer extends FrameLayout {
        private final Paint paint = new Paint();
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        private final int color;
        private final int angle;
        private float progress;

        Shimmer(Context context, int color, int angle, int duration) {
            super(context);
            this.color = color;
            this.angle = angle;
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            paint.setShader(new LinearGradient(0, 0, w / 3f, 0,
                    new int[]{Color.TRANSPARENT, color, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            float band = getWidth() / 3f;
            int h = getHeight();
            canvas.save();
            canvas.translate(-band + (getWidth() + 2 * band) * progress, 0);
            canvas.rotate(angle, band / 2, h / 2f);
            canvas.drawRect(0, -h, band, 2 * h, paint);
            canvas.restore();
        }
    }
}
