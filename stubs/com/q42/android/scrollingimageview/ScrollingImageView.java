/*
 * Stand-in for ScrollingImageView, a view library that is not served here. It repeats the image
 * given as android:src across its width and, between start() and stop(), moves it sideways a
 * little each frame.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingImageView extends View {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Drawable image;
    private boolean scrolling;
    private int offset;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int source = attrs.getAttributeResourceValue(ANDROID, "src", 0);
        image = source == 0 ? null : context.getDrawable(source);
    }

    public void start() {
        if (!scrolling) {
            scrolling = true;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        scrolling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getWidth() == 0) {
            return;
        }
        int tileWidth = image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : getWidth();
        for (int left = -offset; left < getWidth(); left += tileWidth) {
            image.setBounds(left, 0, left + tileWidth, getHeight());
            image.draw(canvas);
        }
        if (scrolling) {
            offset = (offset + 2) % tileWidth;
            postInvalidateOnAnimation();
        }
    }
}
