// Small stand-in for the hss01248 ImageLoader library (com.hss01248.image), written for this project.
// The request is handed to Glide 3.
package com.hss01248.image.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

/** One image request, built with ImageLoader.with(context). */
public class SingleConfig {

    public static class ConfigBuilder {

        private final Context context;
        private String url;
        private int placeHolderResId;
        private int width;
        private int height;
        private boolean asCircle;
        private int circleBorderColorRes;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        /** Target size in dp; a value of 0 or less (e.g. -2, wrap) keeps the view's own size. */
        public ConfigBuilder widthHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Shown while loading and when loading fails. */
        public ConfigBuilder placeHolder(int placeHolderResId) {
            this.placeHolderResId = placeHolderResId;
            return this;
        }

        /** As placeHolder(int); the flag is accepted and has no effect here. */
        public ConfigBuilder placeHolder(int placeHolderResId, boolean reuseable) {
            return placeHolder(placeHolderResId);
        }

        /** Crops the image to a circle with a 2dp ring in the given colour resource. */
        public ConfigBuilder asCircle(int borderColorResId) {
            this.asCircle = true;
            this.circleBorderColorRes = borderColorResId;
            return this;
        }

        public void into(View view) {
            if (view instanceof ImageView) {
                final ImageView imageView = (ImageView) view;
                if (asCircle) {
                    BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap();
                    if (placeHolderResId != 0) {
                        request = request.placeholder(placeHolderResId).error(placeHolderResId);
                    }
                    if (width > 0 && height > 0) {
                        request = request.override(dp(width), dp(height));
                    }
                    request.into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource == null ? null : circle(resource));
                        }
                    });
                } else {
                    DrawableRequestBuilder<String> request = Glide.with(context).load(url);
                    if (placeHolderResId != 0) {
                        request = request.placeholder(placeHolderResId).error(placeHolderResId);
                    }
                    if (width > 0 && height > 0) {
                        request = request.override(dp(width), dp(height));
                    }
                    request.into(imageView);
                }
            } else if (view != null) {
                final View target = view;
                if (placeHolderResId != 0) {
                    target.setBackgroundResource(placeHolderResId);
                }
                Glide.with(context).load(url).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        setBackground(target, resource);
                    }
                });
            }
        }

        @SuppressWarnings("deprecation")
        private static void setBackground(View view, Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }

        private Bitmap circle(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            if (circleBorderColorRes != 0) {
                float stroke = Math.min(dp(2), radius / 4f);
                Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
                ring.setStyle(Paint.Style.STROKE);
                ring.setStrokeWidth(stroke);
                ring.setColor(ContextCompat.getColor(context, circleBorderColorRes));
                canvas.drawCircle(radius, radius, radius - stroke / 2f, ring);
            }
            return output;
        }
    }
}
