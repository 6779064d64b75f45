/*
 * Draws a 3x3 grid of pattern cells, numbered 1 to 9 row by row, and records the cells a finger
 * passes over. onTouch maps each touch point to a cell through getSelectedPattern and getSection,
 * appends the cell number as a string to mListPatternData and recolors that cell. It also paints
 * connecting lines onto a bitmap that is shown in the line image view. A straight move that skips
 * an unentered middle cell gets that middle cell inserted first. On ACTION_UP the list goes to the
 * listener and input stays locked until setLock(false); drawing needs the view laid out, since the
 * bitmap takes the view's size.
 */
package com.telredex.app.lockscreen.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telredex.app.lockscreen.Pref;
import com.telredex.app.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 패턴을 설정하거나 입력받는 view.
 */
public class PatternView extends RelativeLayout implements View.OnTouchListener {
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onTouch returns it, so the view keeps
     * getting the gesture's move and up events.
     */
    private boolean mIsPressed;
    /**
     * -1 means no cell yet; onTouch and checkJumpLine move it to each cell they append, and new
     * segments start from it.
     */
    private int mLastPos; //마지막까지 눌러진 패턴 위치.
    private ImageView mPatternImageView1, mPatternImageView2, mPatternImageView3;
    private ImageView mPatternImageView4, mPatternImageView5, mPatternImageView6;
    private ImageView mPatternImageView7, mPatternImageView8, mPatternImageView9;
    private ImageView mPatternLineView;
    /**
     * Cell images for the unselected, entered and error states; they stay null until
     * setPatternImage.
     */
    private Drawable mDefaultDrawable, mGreenDrawable, mRedDrawable;

    /**
     * Bitmap the size of this view, made lazily by initPatternImage and shown in mPatternLineView;
     * mCanvas draws into it and mPaint carries the current line color and the stroke width.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;

    private OnPatternTouchUpListener mPatternListener;
    /**
     * Entered cells in order as decimal strings "1" to "9"; no cell appears twice, because each of
     * the three appends is guarded by an existence check.
     */
    private ArrayList<String> mListPatternData;

    /**
     * Colors for the normal path and for showRedLine; both stay 0 until setLineColor.
     */
    private int mLineColor;
    private int mLineRedColor;

    private boolean mLockPattern; // 패턴 입력을 막는다.
    /**
     * When true, the stored pattern_lock_line preference decides whether entered cells are
     * highlighted and lines drawn; showRedImage and showRedLine bypass it.
     */
    private boolean mShowLineCheck;

    private Context mContext;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mIsPressed = false;

        mLastPos = -1;

        mBitmap = null;
        mCanvas = null;
        mPaint = null;

        mLockPattern = false;
        mShowLineCheck = false;

        // Inflates the grid into this layout; pattern_1 to pattern_9 fill the row-by-row cell
        // fields, and pattern_line is the overlay that shows the drawn lines.
        LayoutInflater.from(context).inflate(R.layout.pattern_layout, this);
        mPatternImageView1 = findViewById(R.id.pattern_1);
        mPatternImageView2 = findViewById(R.id.pattern_2);
        mPatternImageView3 = findViewById(R.id.pattern_3);
        mPatternImageView4 = findViewById(R.id.pattern_4);
        mPatternImageView5 = findViewById(R.id.pattern_5);
        mPatternImageView6 = findViewById(R.id.pattern_6);
        mPatternImageView7 = findViewById(R.id.pattern_7);
        mPatternImageView8 = findViewById(R.id.pattern_8);
        mPatternImageView9 = findViewById(R.id.pattern_9);
        mPatternLineView = findViewById(R.id.pattern_line);

        // The view listens to its own touches, so onTouch gets coordinates relative to this
        // layout, the same space getSelectedPattern measures in.
        this.setOnTouchListener(this);
        mListPatternData = new ArrayList<>();
        this.mContext = context;

    }

    public void setOnPatternTouchUpListener(OnPatternTouchUpListener listener) {
        this.mPatternListener = listener;
    }

    public interface OnPatternTouchUpListener {
        /**
         * Called on ACTION_UP with the entered cells; the list is empty when the finger lifted
         * without hitting any cell.
         */
        void onPatternTouchUpList(List<String> listPatternData);
    }

    /**
     * 기본패턴
     * 선택된패턴
     * 오류패턴 설정
     */
    public void setPatternImage(Drawable defaultDrawable, Drawable greenDrawable, Drawable redDrawable) {
        mDefaultDrawable = defaultDrawable;
        mGreenDrawable = greenDrawable;
        mRedDrawable = redDrawable;

        // Every cell returns to the default image; the recorded list is left as it is.
        resetPatternImage();
    }

    /**
     * Recolors every entered cell with the error drawable. It passes ignoreLineSetting true, so
     * the pattern_lock_line preference never hides it.
     */
    public void showRedImage() {
        for (String item : mListPatternData)
            selectPatternImage(Integer.parseInt(item), mRedDrawable, true);
    }

    /**
     * Wipes the overlay and redraws the entered path in mLineRedColor, whatever the line
     * preference says.
     */
    public void showRedLine() {
        clearLine();
        drawPatternLine(mLineRedColor, true);
    }

    public void setShowLineCheck(boolean isLineCheck) {
        mShowLineCheck = isLineCheck;
    }

    /**
     * 패턴이미지 초기화
     */
    private void resetPatternImage() {
        mPatternImageView1.setImageDrawable(mDefaultDrawable);
        mPatternImageView2.setImageDrawable(mDefaultDrawable);
        mPatternImageView3.setImageDrawable(mDefaultDrawable);
        mPatternImageView4.setImageDrawable(mDefaultDrawable);
        mPatternImageView5.setImageDrawable(mDefaultDrawable);
        mPatternImageView6.setImageDrawable(mDefaultDrawable);
        mPatternImageView7.setImageDrawable(mDefaultDrawable);
        mPatternImageView8.setImageDrawable(mDefaultDrawable);
        mPatternImageView9.setImageDrawable(mDefaultDrawable);
    }

    /**
     * ignoreLineSetting - true shows the image whatever the pattern line setting
     */
    private void selectPatternImage(int index, Drawable drawable, boolean ignoreLineSetting) {
        // Selection feedback is skipped only when ignoreLineSetting is false, line checking is on
        // and the stored pattern_lock_line preference is false. Any index other than 1..8 falls
        // through to cell 9.
        if (!ignoreLineSetting && mShowLineCheck && !(boolean)Pref.load(mContext,"pattern_lock_line"))
                return;

        if (index == 1)
            mPatternImageView1.setImageDrawable(drawable);
        else if (index == 2)
            mPatternImageView2.setImageDrawable(drawable);
        else if (index == 3)
            mPatternImageView3.setImageDrawable(drawable);
        else if (index == 4)
            mPatternImageView4.setImageDrawable(drawable);
        else if (index == 5)
            mPatternImageView5.setImageDrawable(drawable);
        else if (index == 6)
            mPatternImageView6.setImageDrawable(drawable);
        else if (index == 7)
            mPatternImageView7.setImageDrawable(drawable);
        else if (index == 8)
            mPatternImageView8.setImageDrawable(drawable);
        else
            mPatternImageView9.setImageDrawable(drawable);
    }

    public void initPatternImage() {
        // The bitmap is made only once, so a later size change keeps the first size.
        // Bitmap.createBitmap throws when width or height is 0, so the first draw must come after
        // layout.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

            mPaint = new Paint();
            mPaint.setStrokeWidth(pixelFromDP(mContext, 8));

            mPatternLineView.setImageBitmap(mBitmap);
        }
    }

    /**
     * Converts dp to pixels by display density and truncates, e.g. 8dp at density 2.625 gives 21.
     */
    public int pixelFromDP(Context context, int dip) {
        Resources r = context.getResources();

        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    /**
     * Draws one segment between each pair of consecutive entered cells, so n cells give n-1
     * segments and a single cell draws nothing. It does not clear first, so callers clear
     * beforehand. The color is set before the empty check, and later drawLine calls reuse it.
     */
    public void drawPatternLine(int color, boolean ignoreLineSetting) {
        initPatternImage();

        if (!ignoreLineSetting && mShowLineCheck && !(boolean)Pref.load(mContext,"pattern_lock_line"))
            return;


        mPaint.setColor(color);

        if (mListPatternData == null || mListPatternData.size() == 0)
            return;

        for (int i = 0; i < mListPatternData.size() - 1; i++) {
            int firstX = Integer.valueOf(mListPatternData.get(i));
            int secondX = Integer.valueOf(mListPatternData.get(i + 1));

            mCanvas.drawLine(getPatternPosX(firstX), getPatternPosY(firstX),
                    getPatternPosX(secondX), getPatternPosY(secondX), mPaint);
        }

        mPatternLineView.invalidate();

    }

    /**
     * Handles a move between two cells that lie in line with one cell between them: pairs along an
     * edge, through the center, or across a diagonal. If that middle cell is not entered yet, it
     * is appended and highlighted and a segment is drawn to it from mLastPos, so onTouch then
     * draws on from the middle cell. E.g. 1 then 3 with 2 unentered gives the list 1, 2, 3. With
     * firstX -1, no pair matches.
     */
    private void checkJumpLine(int firstX, int secondX) {
        int selectX = -1;

        if ((firstX == 3 && secondX == 1) || (firstX == 1 && secondX == 3)) {
            if (!isNumExist(2))
                selectX = 2;
        } else if ((firstX == 1 && secondX == 7) || (firstX == 7 && secondX == 1)) {
            if (!isNumExist(4))
                selectX = 4;
        } else if ((firstX == 3 && secondX == 9) || (firstX == 9 && secondX == 3)) {
            if (!isNumExist(6))
                selectX = 6;
        } else if ((firstX == 7 && secondX == 9) || (firstX == 9 && secondX == 7)) {
            if (!isNumExist(8))
                selectX = 8;
        } else if ((firstX == 4 && secondX == 6) || (firstX == 6 && secondX == 4)) {
            if (!isNumExist(5))
                selectX = 5;
        } else if ((firstX == 2 && secondX == 8) || (firstX == 8 && secondX == 2)) {
            if (!isNumExist(5))
                selectX = 5;
        } else if ((firstX == 1 && secondX == 9) || (firstX == 9 && secondX == 1)) {
            if (!isNumExist(5))
                selectX = 5;
        } else if ((firstX == 3 && secondX == 7) || (firstX == 7 && secondX == 3)) {
            if (!isNumExist(5))
                selectX = 5;
        }

        if (selectX != -1) {
            if (mLastPos != -1)
                drawLine(mLastPos, selectX);

            mLastPos = selectX;

            String strPosition = mLastPos + "";
            selectPatternImage(Integer.parseInt(strPosition), mGreenDrawable, false);
            mListPatternData.add(strPosition);
        }
    }

    /**
     * Linear scan of the entered cells; isExistPatternData gives the same answer.
     */
    public boolean isNumExist(int num) {
        for (String item : mListPatternData) {
            if (Integer.parseInt(item) == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws one segment between two cell centers in the paint's current color, and has no override
     * for the line preference.
     */
    public void drawLine(int firstX, int secondX) {
        if (mShowLineCheck && !(boolean)Pref.load(mContext,"pattern_lock_line"))
            return;

        initPatternImage();

        mCanvas.drawLine(getPatternPosX(firstX), getPatternPosY(firstX),
                getPatternPosX(secondX), getPatternPosY(secondX), mPaint);

        mPatternLineView.invalidate();

    }

    public void setLineColor(int lineColor, int lineRedcolor) {
        mLineColor = lineColor;
        mLineRedColor = lineRedcolor;
    }

    /**
     * Rubber-band feedback: the whole overlay is redrawn on every call, with the entered path in
     * mLineColor plus a segment from the last cell's center to the finger at (locationX,
     * locationY).
     */
    public void drawLineToTouch(int position, float locationX, float locationY) {
        initPatternImage();

        if (mShowLineCheck && !(boolean)Pref.load(mContext,"pattern_lock_line"))
            return;

        clearLine();
        drawPatternLine(mLineColor, false);

        mCanvas.drawLine(getPatternPosX(position), getPatternPosY(position),
                locationX, locationY, mPaint);

        mPatternLineView.invalidate();
    }

    public void clearLine() {
        if (mCanvas != null) {
            // Color 0 with CLEAR mode makes every pixel transparent; before the bitmap exists
            // there is nothing to clear.
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mPatternLineView.invalidate();
        }
    }

    /**
     * Returns which of the three slots along one axis holds position, or -1. Each slot covers a
     * cell with sizeNum/8 trimmed from each edge, so touches on cell borders and in the gaps miss.
     * E.g. sizeNum 120, padding 40: sub 15, and the slots are (55,145), (255,345) and (455,545),
     * exclusive at both ends.
     */
    public int getSection(int sizeNum, int padding, float position)
    {
        int sub = sizeNum / 8;
        int firstSection = padding + sub;
        int secondSection = padding + sizeNum - sub;

        int secondSection2 = padding * 3 + sizeNum + sub;
        int thirdSection = padding * 3 + sizeNum * 2 - sub;

        int thirdSection2 = padding * 5 + sizeNum * 2 + sub;
        int fourthSection = padding * 5 + sizeNum * 3 - sub;

        if (position > firstSection && position < secondSection)
            return 1;

        if (position > secondSection2 && position < thirdSection)
            return 2;

        if (position > thirdSection2 && position < fourthSection)
            return 3;

        return -1;
    }

    public float getPatternPosX(int position)
    {
        int myWidth = this.getWidth();
        int cellWidth = mPatternImageView1.getWidth();
        // Treats the cells as evenly spread with equal space on both sides of each, six gaps in
        // all. E.g. width 600, cell 120: padding 40, centers at 100, 300 and 500.
        int padding = (myWidth - cellWidth * 3) / 6;

        // position % 3 maps 1, 4, 7 to the first column, 2, 5, 8 to the second, and 3, 6, 9
        // (remainder 0) to the third.
        int column = position % 3;
        if (column == 1)
            return padding + cellWidth / 2;
        else if (column == 2)
            return padding * 3 + cellWidth + cellWidth / 2;
        else
            return padding * 5 + cellWidth * 2 + cellWidth / 2;
    }

    public float getPatternPosY(int position)
    {
        int myHeight = this.getHeight();
        int cellHeight = mPatternImageView1.getHeight();
        int padding = (myHeight - cellHeight * 3) / 6;

        // (position - 1) / 3 maps 1-3 to row 0, 4-6 to row 1 and 7-9 to row 2.
        int row = (position - 1) / 3;
        if (row == 0)
            return padding + cellHeight / 2;
        else if (row == 1)
            return padding * 3 + cellHeight + cellHeight / 2;
        else
            return padding * 5 + cellHeight * 2 + cellHeight / 2;

    }

    /**
     * Converts a touch point to a cell number 1..9, or -1 when either axis misses its slot. E.g.
     * column slot 3 and row slot 2 give (2 - 1) * 3 + 3 = 6.
     */
    public int getSelectedPattern(float locationX, float locationY)
    {
        int myWidth = this.getWidth();
        int splitWidth = mPatternImageView1.getWidth();
        int paddingWidth = (myWidth - splitWidth * 3) / 6;
        int myHeight = this.getHeight();
        int splitHeight = mPatternImageView1.getHeight();
        int paddingHeight = (myHeight - splitHeight * 3) / 6;

        int horizontalPos = getSection(splitWidth, paddingWidth, locationX);
        int verticalPos = getSection(splitHeight, paddingHeight, locationY);

        if (horizontalPos != -1 && verticalPos != -1)
            return (verticalPos - 1) * 3 + horizontalPos;

        return -1;
    }

    public boolean isExistPatternData(int position)
    {
        if (mListPatternData == null || mListPatternData.size() == 0)
        {
            return false;
        }

        for (String item : mListPatternData)
        {
            if (Integer.valueOf(item) == position)
                return true;
        }

        return false;

    }

    public void setLock(boolean isLock) {
        mLockPattern = isLock;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While locked, the event is left unconsumed and nothing is recorded.
        if (mLockPattern)
            return false;

        int pos = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pos = getSelectedPattern(event.getX(), event.getY());

                mIsPressed = true;

                if (pos != -1) {
                    // Touching down on a cell already entered changes nothing and leaves mLastPos
                    // where it was.
                    if (!isExistPatternData(pos)) {
                        mLastPos = pos;

                        String strPosition = pos + "";
                        mListPatternData.add(strPosition);
                        selectPatternImage(Integer.parseInt(strPosition), mGreenDrawable, false);
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                pos = getSelectedPattern(event.getX(), event.getY());

                // Only a new, unentered cell extends the path; staying on the current cell,
                // crossing an entered cell or moving through a gap only redraws the line to the
                // finger.
                if (pos != -1 && pos != mLastPos && !isExistPatternData(pos))
                {
                    // Runs before the segment below so that a skipped middle cell is appended
                    // first and mLastPos moves onto it.
                    checkJumpLine(mLastPos, pos);

                    if (mLastPos != -1)
                        drawLine(mLastPos, pos);

                    mLastPos = pos;

                    String strPosition = pos + "";
                    mListPatternData.add(strPosition);
                    selectPatternImage(Integer.parseInt(strPosition), mGreenDrawable, false);

                } else if (mLastPos != -1) {
                    drawLineToTouch(mLastPos, event.getX(), event.getY());

                }
                break;

            case MotionEvent.ACTION_UP:
                mIsPressed = false;

                if (mPatternListener != null) {
                    clearLine();
                    // The overlay is rebuilt without the finger segment, so only the path between
                    // cells stays visible.
                    drawPatternLine(mLineColor, false);

                    // Hands over the internal list itself, not a copy; clearPattern empties it.
                    mPatternListener.onPatternTouchUpList(mListPatternData);
                    // Further touches are ignored until setLock(false); clearPattern is needed
                    // too, or the old cells stay in the list.
                    mLockPattern = true;
                } else
                    clearPattern();

                break;

            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away: its cells are dropped, not reported.
                mIsPressed = false;
                clearPattern();
                break;
        }
        // Consuming ACTION_DOWN keeps the gesture's later events coming; UP and CANCEL return
        // false.
        return mIsPressed;
    }

    /**
     * Returns to the empty state (no last cell, empty list, transparent overlay, default images)
     * but does not unlock input.
     */
    public void clearPattern() {
        mLastPos = -1;
        mListPatternData.clear();

        clearLine();
        resetPatternImage();
    }
}
