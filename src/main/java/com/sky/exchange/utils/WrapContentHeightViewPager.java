package com.sky.exchange.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View mChildAt = getChildAt(0);
        if (mChildAt != null) {
            // Only the first child is measured, using the pager's own specs, so its height can
            // drive the pager's height; other pages are ignored.
            mChildAt.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Only the height changes; the width stays as super.onMeasure computed it.
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, mChildAt));
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param mChildAt first child of the pager. Null if there is none.
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec, View mChildAt) {
        int measureSpecMode = MeasureSpec.getMode(measureSpec);
        int measureSpecSize = MeasureSpec.getSize(measureSpec);
        int mMeasuredHeight;
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            mMeasuredHeight = measureSpecSize;
        } else {
            mMeasuredHeight = mChildAt != null ? mChildAt.getMeasuredHeight()  : 0;
            if (measureSpecMode == MeasureSpec.AT_MOST) {
                // AT_MOST caps the child's height: a 500px child with a 300px limit gives 300.
                // Without a child the height is 0.
                mMeasuredHeight = Math.min(mMeasuredHeight, measureSpecSize);
            }
        }
        return mMeasuredHeight;
    }
}
