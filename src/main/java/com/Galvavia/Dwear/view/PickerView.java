package com.Galvavia.Dwear.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scroll wheel of texts. The chosen text sits in the middle, larger and darker; the
 * others fade towards the edges. Dragging moves through the list (it stops at both ends) and, once
 * the wheel settles after the finger lifts, the listener gets the chosen text. setSelected moves
 * the wheel without calling the listener.
 */
public class PickerView extends View {

    /**
     * Spacing between two rows, as a multiple of the smallest text size.
     */
    private static final float MARGIN_ALPHA = 2.8f;

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxTextSize = 80;
    private float mMinTextSize = 40;
    /**
     * How far the rows are dragged from their resting place, in pixels.
     */
    private float mMoveLen = 0;
    private float mLastDownY;
    private ValueAnimator mSettle;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Replaces the texts; the middle one is chosen until setSelected is called.
     */
    public void setData(List<String> data) {
        mDataList.clear();
        mDataList.addAll(data);
        mCurrentSelected = mDataList.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Chooses the text at the index.
     */
    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * Chooses the first row equal to the text; a text not in the list changes nothing.
     */
    public void setSelected(String text) {
        setSelected(mDataList.indexOf(text));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaxTextSize = h / 6f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float spacing = MARGIN_ALPHA * mMinTextSize;
        int rows = (int) (getHeight() / 2 / spacing) + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = mCurrentSelected + i;
            if (index >= 0 && index < mDataList.size()) {
                drawRow(canvas, mDataList.get(index), i * spacing + mMoveLen);
            }
        }
    }

    /**
     * Draws one row at offset from the middle; size and opacity fall off with the distance.
     */
    private void drawRow(Canvas canvas, String text, float offset) {
        float scale = Math.max(0f, 1 - Math.abs(offset) / (getHeight() / 2f));
        mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
        mPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = getHeight() / 2f + offset - (fm.bottom + fm.top) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        float spacing = MARGIN_ALPHA * mMinTextSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // Dragging down brings earlier rows to the middle, dragging up later rows.
                while (mMoveLen > spacing / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= spacing;
                }
                while (mMoveLen < -spacing / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += spacing;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * Slides the rows back to rest and then reports the chosen text.
     */
    private void settle() {
        mSettle = ValueAnimator.ofFloat(mMoveLen, 0);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
            }
        });
        mSettle.start();
    }
}
