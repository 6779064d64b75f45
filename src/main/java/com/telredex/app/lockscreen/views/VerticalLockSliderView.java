/*
 * Vertical variant of LockSliderView: the thumb sits horizontally centered at the top and is
 * dragged down by changing its top margin. A press calls vibrate(40) and notifies the
 * thumb-pressed listener. Each move shifts and clamps the thumb and calls animateThumb once on
 * entering the bottom zone. Lifting inside that zone reports the unlock and calls vibrate(20);
 * lifting elsewhere, or a cancel, calls resetThumbPosition(true).
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * vibrate implementaion on slide
 */
public class VerticalLockSliderView extends LockSliderView
{
    /**
     * Set on ACTION_DOWN and cleared on UP and CANCEL; onTouch returns it and copies it into the
     * thumb's pressed state.
     */
    private boolean mIsThumbDragging;
    /**
     * Limits animateThumb to one call per entry into the bottom zone; it is reset when the thumb
     * leaves the zone.
     */
    private boolean mThumbAnimationStarted;

    /**
     * Touch position at ACTION_DOWN; moves are measured against it, and only the Y value is read.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    public VerticalLockSliderView(final Context context)
    {
        this(context, null);
    }

    public VerticalLockSliderView(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VerticalLockSliderView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev)
    {
        final float x = ev.getX();
        final float y = ev.getY();

        final RelativeLayout.LayoutParams thumbLp = (RelativeLayout.LayoutParams) this.mThumbView.getLayoutParams();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.mTouchStartX = x;
                this.mTouchStartY = y;
                vibrate(40);
                this.mIsThumbDragging = true;
                if (getOnThumbPressedListener() != null)
                    getOnThumbPressedListener().onPressed(this.mThumbView, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the distance from the down point to the current margin; mTouchStartY is not
                // updated during the move.
                thumbLp.topMargin += (int) (y - this.mTouchStartY);

                if (thumbLp.topMargin < 0)
                    thumbLp.topMargin = 0;

                // Clamps so the thumb's bottom never passes the slider's bottom.
                if (thumbLp.topMargin + this.mThumbView.getHeight() > getHeight())
                {
                    thumbLp.topMargin = getHeight() - this.mThumbView.getHeight();
                }

                // Bottom zone: the thumb's bottom within 10 px of the slider's bottom. E.g. height
                // 500, thumb 100: a topMargin of 390 or more.
                if (thumbLp.topMargin + this.mThumbView.getHeight() >= getHeight() - 10)
                {
                    if (!this.mThumbAnimationStarted)
                    {
                        animateThumb();
                        this.mThumbAnimationStarted = true;
                    }
                }
                else this.mThumbAnimationStarted = false;

                this.mThumbView.setLayoutParams(thumbLp);
                break;
            case MotionEvent.ACTION_UP:
                this.mIsThumbDragging = false;
                if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(this.mThumbView, false);

                if (thumbLp.topMargin + this.mThumbView.getHeight() >= getHeight() - 10)
                {
                    if (getOnSliderUnlockedListener() != null) getOnSliderUnlockedListener().onUnlocked();
                    vibrate(20);
                    // Returns early, skipping resetThumbPosition and the setPressed call below.
                    return false;
                }

                resetThumbPosition(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.mIsThumbDragging = false;
                if (getOnThumbPressedListener() != null) getOnThumbPressedListener().onPressed(this.mThumbView, false);
                resetThumbPosition(true);
                break;
        }

        this.mThumbView.setPressed(this.mIsThumbDragging);

        return this.mIsThumbDragging;
    }

    @Override
    protected RelativeLayout.LayoutParams getThumbLayoutParam()
    {
        // Wrap-content thumb centered horizontally; its vertical place comes only from topMargin.
        final RelativeLayout.LayoutParams thumbLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thumbLp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        return thumbLp;
    }

    @Override
    public boolean isThumbDragging()
    {
        return this.mIsThumbDragging;
    }

    @Override
    public int getThumbInitTopMargin()
    {
        // The thumb starts at the top edge.
        return 0;
    }

    @Override
    public int getThumbInitLeftMargin()
    {
        // Keeps whatever left margin the thumb already has.
        return ((RelativeLayout.LayoutParams) getThumbView().getLayoutParams()).leftMargin;
    }

    @Override
    public int getReachableTargetCount()
    {
        return 0;
    }
}
