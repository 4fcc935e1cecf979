/*
 * Draws a swipeable month calendar grid on a Canvas, with a selected day, today's highlight and
 * optional per-day affair descriptions. onDraw paints three months side by side: previous, next,
 * then selected. Each goes through drawDate, which recomputes the row count, the cell size and the
 * mDays grid that touch handling later reads. Touch input either scrolls horizontally with a
 * Scroller or, on a short tap, maps the point to a cell and updates the selected day. A swipe past
 * ten times the touch slop moves the selection to the adjacent month. Months are zero-based
 * internally and reported one-based to listeners and getters.
 */
package com.obvirio.common.widget.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handle month view.
 */
class MonthView extends View {
    /** the number of month view columns */
    protected static final int COLUMNS_NUM = 7;
    
    /** the CalendarAffair list */
    protected List<CalendarAffair> mCalendarAffairs;
    
    /** month view width */
    private int mWidth;
    
    /** date cell width */
    protected float mCellWidth;
    
    /** date cell height */
    protected float mCellHeight;
    
    /** previous date cell width */
    protected float mPreCellWidth;
    
    /** previous date cell height */
    protected float mPreCellHeight;
    
    
    /** the number of month view rows */
    protected int mRowsNum = 6;
    
    /** day of month for each cell, 0 for empty cells */
    private int[][] mDays;
    
    /** Pre/Next month view index */
    private int mMonthIndex;
    
    /** selected date */
    protected int mSelectedDay;
    /**
     * Day to select when moving to the previous month: the selected day clamped to that month's
     * length, set by setPreMonth.
     */
    private int mPreMonthDay;
    /**
     * Day to select when moving to the next month, clamped the same way by setNextMonth.
     */
    private int mNextMonthDay;
    
    /** current date */
    protected int mCurYear, mCurMonth, mCurDay;
    
    /** previous month */
    protected int mPreMonthYear, mPreMonth;
    
    /** next month */
    private int mNextMonthYear, mNextMonth;
    
    /** selected date */
    private int mSelectedYear, mSelectedMonth;
    
    /**
     * Drawn behind the selected day's cell, cropped to a circle; when null, no selection
     * background is drawn.
     */
    private Drawable mSelectedCellBgDrawable;
    /**
     * Cached circle mask; getCircleBitmap rebuilds it when the cell size differs between
     * drawDate calls or the mask size no longer matches the cell.
     */
    private Bitmap mCircleBitmap;
    
    /** text color */
    private int mTextColor;
    
    /** selected text color */
    private int mSelectedTextColor;
    
    /** current day text color */
    private int mCurDayTextColor;
    
    /** date divider color */
    private int mDividerColor;
    
    /**
     * When true, drawDateDivider draws one horizontal line under each row.
     */
    private boolean isShowDivider;
    
    /** decoration color */
    private int mDecorationColor;
    
    /**
     * Converts dp and sp sizes to pixels for measuring, text, dots and the margin kept off the
     * cell height.
     */
    private DisplayMetrics mDisplayMetrics;
    
    /**
     * Animates horizontal scrolling between months; computeScroll applies its position each frame.
     */
    private Scroller mScroller;
    
    /** touch slop */
    private int mTouchSlop;
    
    /**
     * Touch-down point and time, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float mDownX;
    private float mDownY;
    private long mDownTime;
    /**
     * Scroll x of the page last settled on, added to the drag distance during ACTION_MOVE so a
     * drag continues from that page.
     */
    private float mLastMoveX;
    
    /**
     * Shared by every drawing step; each step sets the color, style, size or xfermode it needs,
     * and some reset it first.
     */
    protected Paint mPaint;
    
    /**
     * Listeners are optional; each is null-checked before it is called.
     */
    private OnMonthChangeListener mMonthChangeListener;
    private OnDateClickListener mDateClickListener;
    private OnDateSelectedChangeListener mDateSelectedChangeListener;
    
    public MonthView(Context context) {
        this(context, null);
    }
    
    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Every other constructor ends up here, so init always runs before any attribute-based setup.
     */
    public MonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(context, attrs, defStyle);
    }
    
    /**
     * Fields are copied after init so they supply the colors and the selection drawable. Without
     * this constructor they stay at zero, which Android reads as a transparent color, or null.
     */
    public MonthView(MonthViewAttr monthViewAttr, Context context) {
        this(context);
        
        mSelectedCellBgDrawable = monthViewAttr.selectedCellBgDrawable;
        mTextColor = monthViewAttr.textColor;
        mSelectedTextColor = monthViewAttr.selectedTextColor;
        mCurDayTextColor = monthViewAttr.curDayTextColor;
        mDividerColor = monthViewAttr.dividerColor;
        isShowDivider = monthViewAttr.isShowDivider;
        mDecorationColor = monthViewAttr.decorationColor;
    }
    
    /**
     * Crops the drawable to a circle. It draws the drawable scaled into a square whose side is
     * twice the rounded half of the smaller cell side. It then draws the circle mask over it with
     * DST_IN, which keeps drawable pixels only where the mask is opaque. A new bitmap is allocated
     * on every call.
     */
    private Bitmap combineBitmap(Drawable drawable, Bitmap circleBitmap) {
        float scale = (mCellWidth < mCellHeight ? mCellWidth : mCellHeight) / 2 + 0.5f;
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // The cast applies to scale before doubling, matching getCircleBitmap's radius * 2. For a
        // 100x80 cell: 80/2 + 0.5 = 40.5, cast to 40, side 80.
        int scaledCircleWidth = (int) scale * 2;
        Bitmap resultBitmap = Bitmap.createBitmap(scaledCircleWidth, scaledCircleWidth, Bitmap.Config.ARGB_8888);
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Canvas c = new Canvas(resultBitmap);
        c.setDrawFilter(filter);
        drawable.setBounds(0, 0, scaledCircleWidth, scaledCircleWidth);
        drawable.draw(c);
        
        // reset clears any color, style or text size left by earlier drawing, so only the xfermode
        // affects the mask draw.
        mPaint.reset();
        mPaint.setXfermode(porterDuffXfermode);
        
        /* The circle mask must be drawn after the drawable */
        c.drawBitmap(circleBitmap, 0, 0, mPaint);
        // Clears the xfermode so later draws with the shared paint composite normally.
        mPaint.setXfermode(null);
        
        return resultBitmap;
    }
    
    /**
     * Paints one month translated by offsetX. It overwrites mRowsNum, the cell sizes and mDays, so
     * the last call in onDraw decides the grid that performClickAction hit-tests.
     */
    private void drawDate(Canvas canvas, int year, int month, int offsetX, int offsetY) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        
        /*
         * March, 2014 is 2014-3, but in JAVA Calendar it is 2014-2 or Calendar.MARCH
         * */
        mRowsNum = getMonthRowNumber(year, month);
        
        // Keeps the previous call's cell size before recomputing, so getCircleBitmap can tell
        // whether its cached mask still fits.
        mPreCellHeight = mCellHeight;
        mPreCellWidth = mCellWidth;
        
        mCellWidth = (getWidth()) * 1.0f / COLUMNS_NUM;
        // One density-scaled pixel is kept back from the height before dividing among rows. For
        // example, a 540px view at density 3 with 6 rows gives (540 - 3) / 6 = 89.5px cells.
        mCellHeight = (getHeight() - 1 * mDisplayMetrics.density) * 1.0f / mRowsNum;
        
        // A fresh grid on each call, so cells before the first day and after the last stay 0.
        mDays = new int[mRowsNum][COLUMNS_NUM];
        
        int currentDays = getMonthDays(year, month);
        int dayOfFirstDayOfWeek = getFirstDayOfWeek(year, month);
        
        // Dividers go down first so backgrounds and text paint over them.
        drawDateDivider(canvas, mRowsNum);
        
        // Day i+1 goes at position i + firstDay - 1, where firstDay is 1 for Sunday. For a month
        // starting on Wednesday (4), day 1 lands at position 3 (row 0, col 3) and day 5 at
        // position 7 (row 1, col 0). The counter is incremented inside the assignment.
        for (int i = 0; i < currentDays;) {
            int col = (i + dayOfFirstDayOfWeek - 1) % 7;
            int row = (i + dayOfFirstDayOfWeek - 1) / 7;
            mDays[row][col] = ++i;
            
            // Per cell the order is background, decoration dot, then text, so the number stays on
            // top.
            drawSelectedBackground(canvas, col, row, mDays[row][col]);
            drawDecoration(canvas, col, row, year, month, mDays[row][col]);
            drawText(canvas, col, row, year, month, mDays[row][col]);
        }
        
        canvas.restore();
    }
    
    /**
     * Returns the circle mask bitmap, rebuilt when the cell size changes.
     * */
    private Bitmap getCircleBitmap() {
        if (mCircleBitmap == null || mPreCellWidth != mCellWidth || mPreCellHeight != mCellHeight
                || mCircleBitmap.getWidth() != (int) ((mCellWidth < mCellHeight ? mCellWidth : mCellHeight) / 2 + 0.5f) * 2) {
            int radius = (int) ((mCellWidth < mCellHeight ? mCellWidth : mCellHeight) / 2 + 0.5f);
            int scaledCircleWidth = radius * 2;
            // The mask is an opaque circle filling a square of side 2 * radius on a transparent
            // background, the same square combineBitmap draws into.
            mCircleBitmap = Bitmap.createBitmap(scaledCircleWidth, scaledCircleWidth, Bitmap.Config.ARGB_8888);
            
            PaintFlagsDrawFilter pf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            Canvas mCircleCanvas = new Canvas(mCircleBitmap);
            mCircleCanvas.setDrawFilter(pf);
            // After reset the paint is opaque black, so the circle is fully opaque, which DST_IN
            // needs to keep the drawable inside it.
            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            float scale = radius;
            mCircleCanvas.drawCircle(scale, scale, scale, mPaint);
        }
        
        return mCircleBitmap;
    }
    
    /**
     * Returns the first day of week,Sunday is the first day of week
     * From Sunday to Saturday: 1-7
     */
    private int getFirstDayOfWeek(int year, int month) {
        // Calendar.getInstance uses the current time in the default time zone; set keeps its time
        // of day, and month is zero-based. DAY_OF_WEEK is 1 for Sunday in every locale, so the
        // grid always starts on Sunday.
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);
        return c.get(Calendar.DAY_OF_WEEK);
    }
    
    /**
     * month is zero-based, so 0 is January. Leap years follow the Gregorian rule: 2024 and 2000
     * give 29 days, 1900 gives 28. Any month outside 0-11 throws IllegalArgumentException.
     */
    private int getMonthDays(int year, int month) {
        switch (month + 1) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12:
            return 31;
        case 4:
        case 6:
        case 9:
        case 11:
            return 30;
        
        case 2:
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) return 29;
            else return 28;
        default:
            throw new IllegalArgumentException("The invalid month");
        }
    }
    
    /**
     * Return the month's number of rows
     * */
    private int getMonthRowNumber(int year, int month) {
        // Counts the cells up to the last day, including the blanks before day 1, then rounds up
        // to whole weeks. A 31-day month starting Saturday gives 31 + 7 - 1 = 37 cells, so 6 rows;
        // a 28-day February starting Sunday gives exactly 4 rows.
        int temp = getMonthDays(year, month) + getFirstDayOfWeek(year, month) - 1;
        return temp % 7 == 0 ? temp / 7 : (temp / 7 + 1);
    }
    
    /**
     * Sets both today and the selected date from the device clock, then computes the neighbor
     * months; no month listener can be registered yet, so no callback fires here.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        mDisplayMetrics = getResources().getDisplayMetrics();
        mScroller = new Scroller(context);
        // Minimum drag, in pixels, before ACTION_MOVE starts scrolling; ten times this is the
        // swipe threshold on ACTION_UP.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        
        Calendar c = Calendar.getInstance();
        mCurYear = mSelectedYear = c.get(Calendar.YEAR); // 獲得年份
        mCurMonth = mSelectedMonth = c.get(Calendar.MONTH); // 獲得月份
        mCurDay = mSelectedDay = c.get(Calendar.DATE); // 獲得日期
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
        setPreMonth();
        setNextMonth();
    }
    
    /**
     * Derives the previous and next month, with their years, from the selected month, wrapping the
     * year at January and December. Selected January 2024 gives December 2023 and February 2024,
     * which onDraw paints on either side.
     */
    private void initStandbyData() {
        if (mSelectedMonth == Calendar.JANUARY) {
            mPreMonthYear = (mSelectedYear - 1);
            mPreMonth = Calendar.DECEMBER;
            
            mNextMonthYear = mSelectedYear;
            mNextMonth = mSelectedMonth + 1;
        } else if (mSelectedMonth == Calendar.DECEMBER) {
            mPreMonthYear = mSelectedYear;
            mPreMonth = mSelectedMonth - 1;
            
            mNextMonthYear = (mSelectedYear + 1);
            mNextMonth = Calendar.JANUARY;
        } else {
            mPreMonthYear = mNextMonthYear = mSelectedYear;
            mPreMonth = mSelectedMonth - 1;
            mNextMonth = mSelectedMonth + 1;
        }
    }
    
    /**
     * Maps a point to a grid cell using the cell size from the last drawDate call. The caller
     * passes the x coordinate as downX and the y coordinate as upX. With 100x80 cells, point (250,
     * 170) gives column 2, row 2.
     */
    private void performClickAction(float downX, float upX) {
        int clickedRow = (int) (upX / mCellHeight);
        int clickedCol = (int) (downX / mCellWidth);
        
        // Points outside the grid are ignored, including those below the last row of a shorter
        // month.
        if (clickedRow < 0 || clickedRow >= mDays.length || clickedCol < 0 || clickedCol >= COLUMNS_NUM) {
            return;
        }
        
        // 0 marks a blank cell before day 1 or after the last day, so taps there do nothing.
        if (mDays[clickedRow][clickedCol] == 0) {
            return;
        }
        
        // The old day is kept so the selection listener fires only when the day number changes,
        // while the click listener fires on every valid cell.
        int temp = mSelectedDay;
        setSelectedDate(mSelectedYear, mSelectedMonth, mDays[clickedRow][clickedCol]);
        
        invalidate();
        
        if (mDateClickListener != null) {
            // Months are reported one-based to listeners.
            mDateClickListener.onDateClicked(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
        }
        
        if (mDateSelectedChangeListener != null && temp != mSelectedDay) {
            mDateSelectedChangeListener.onDateSelectedChanged(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
        }
    }
    
    /**
     * Computes the month after the selected one and the day to select there, clamped to that
     * month's length; January 31, 2023 gives February 28. It does not change the selection:
     * callers then pass the mNextMonth fields to setSelectedDate. The listener receives that
     * month's year and its one-based month.
     */
    private void setNextMonth() {
        int nextMonthYear = mSelectedYear;
        int nextMonth = mSelectedMonth;
        mNextMonthDay = mSelectedDay;
        if (nextMonth == Calendar.DECEMBER) {
            nextMonth = Calendar.JANUARY;
            nextMonthYear = mSelectedYear + 1;
        } else {
            nextMonth = mSelectedMonth + 1;
        }
        
        int temp = getMonthDays(nextMonthYear, nextMonth);
        if (temp < mNextMonthDay) {
            mNextMonthDay = temp;
        }
        
        // Still computed around the old selection, so mNextMonth and mNextMonthYear equal the
        // values found above, ready for the caller.
        initStandbyData();
        
        // Notify MonthChange
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChanged(nextMonthYear, nextMonth + 1);
        }
    }
    
    /**
     * Counterpart of setNextMonth for the previous month; March 31 gives February 28 or 29, and
     * the selection is likewise left untouched.
     */
    private void setPreMonth() {
        // GET The YEAR AND MONTH OF PRE
        int preMonthYear = mSelectedYear;
        int preMonth = mSelectedMonth;
        mPreMonthDay = mSelectedDay;
        if (preMonth == Calendar.JANUARY) {
            preMonth = Calendar.DECEMBER;
            preMonthYear = mSelectedYear - 1;
        } else {
            preMonth = mSelectedMonth - 1;
        }
        
        int temp = getMonthDays(preMonthYear, preMonth);
        if (temp < mPreMonthDay) {
            mPreMonthDay = temp;
        }
        
        // Still around the old selection, so mPreMonth and mPreMonthYear equal the values found
        // above.
        initStandbyData();
        
        // Notify MonthChange
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChanged(preMonthYear, preMonth + 1);
        }
    }
    
    /**
     * Starts from the scroller's final position, not its current one, so a scroll issued
     * mid-animation continues from the last target; each animation lasts 500 ms.
     */
    private void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, 500);
        invalidate();
    }
    
    private void smoothScrollTo(int x, int y) {
        // Turns an absolute target into a delta from the last target.
        smoothScrollBy(x - mScroller.getFinalX(), y - mScroller.getFinalY());
    }
    
    /**
     * Appends one affair, creating the list on first use, and redraws so its dot and description
     * appear.
     */
    public void addCalendarAffairs(CalendarAffair calendarAffair) {
        if (mCalendarAffairs == null){
            mCalendarAffairs = new ArrayList<CalendarAffair>();
        }
        
        
        mCalendarAffairs.add(calendarAffair);
        
        invalidate();
    }
    
    public void addCalendarAffairs(List<CalendarAffair> calendarAffairs) {
        if (mCalendarAffairs == null){
            mCalendarAffairs = new ArrayList<CalendarAffair>();
        }
        
        // The items are appended; a day with several matching affairs still shows only the first
        // one's description.
        mCalendarAffairs.addAll(calendarAffairs);
        
        invalidate();
    }
    
    /**
     * clear current month's day information 
     */
    public void clearCalendarAllAffairs() {
        // The list is emptied but kept, so later adds reuse it.
        if (mCalendarAffairs != null){
            mCalendarAffairs.clear();
        }
        
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The framework calls this during drawing. While the scroller runs, it moves the view's
        // scroll position and requests another frame, stopping once computeScrollOffset returns
        // false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }
    
    /**
     * Draws one horizontal line at the bottom of each row across the full width; no vertical lines
     * are drawn.
     */
    protected void drawDateDivider(Canvas canvas, int rowsNum) {
        if (isShowDivider) {
            float width = getWidth();
            
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mDividerColor);
            for (int i = 0; i < rowsNum; i++) {
                float bottom = mCellHeight * (i + 1);
                
                Path path = new Path();
                path.moveTo(0, bottom);
                path.lineTo(width, bottom);
                canvas.drawPath(path, mPaint);
            }
        }
    }
    
    /**
     * Draw a small decoration dot in the cell's upper right for days with an affair.
     * */
    protected void drawDecoration(Canvas canvas, int col, int row, int year, int month, int dayOfMonth) {
        // A dot is drawn only when the day has a non-empty description.
        if (mCalendarAffairs != null && !mCalendarAffairs.isEmpty()) {
            
            String des = getCalendarAffairDesc(year, month, dayOfMonth);
            if (TextUtils.isEmpty(des)) {
                return;
            }
            
            mPaint.setColor(mDecorationColor);
            mPaint.setStyle(Paint.Style.FILL);
            // The dot sits 80% across and 20% down the cell, with a 2dp radius.
            canvas.drawCircle(col * mCellWidth + mCellWidth * 0.8f, row * mCellHeight + mCellHeight * 0.2f, 2 * mDisplayMetrics.density, mPaint);
        }
    }
    
    protected void drawSelectedBackground(Canvas canvas, int col, int row, int dayOfMonth) {
        // Only the day number is compared, so the cell with that number is highlighted in every
        // month drawDate paints, the neighbor months included.
        if (dayOfMonth == mSelectedDay) {
            float left = col * mCellWidth + 1;
            float top = row * mCellHeight + 1;
            // Centers a square of the smaller cell side inside the cell, offset by 1px; for a
            // 100x80 cell the left edge moves right by 10.
            if (mCellWidth < mCellHeight) {
                top += (mCellHeight - mCellWidth) / 2;
            } else {
                left += (mCellWidth - mCellHeight) / 2;
            }
            
            if (mSelectedCellBgDrawable != null) {
                // The mask is cached, but the cropped bitmap is rebuilt each time the selected
                // cell is drawn.
                Bitmap circleBitmap = getCircleBitmap();
                Bitmap resultBitmap = combineBitmap(mSelectedCellBgDrawable, circleBitmap);
                
                canvas.drawBitmap(resultBitmap, left, top, mPaint);
            }
        }
    }
    
    protected void drawText(
            Canvas canvas, int col, int row, int year, int month, int dayOfMonth) {
        // setFlags replaces all paint flags with anti-aliasing alone. The size is reset to 16sp
        // because a previous cell may have left the 7sp description size.
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(16 * mDisplayMetrics.scaledDensity);
        // sx centers the number by its measured width. sy centers it vertically: ascent is
        // negative, so (ascent + descent) / 2 is the offset from the baseline to the text's
        // middle.
        float sx = col * mCellWidth + (mCellWidth - mPaint.measureText(dayOfMonth + "")) / 2;
        float sy = row * mCellHeight + mCellHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
        
        /*
         * shift the text upward when a description is drawn below it
         * */
        float shiftedSy = sy - 10;
        
        // The description baseline sits 7dp below the cell's center, computed with the 16sp
        // metrics, so it falls under the shifted number.
        float sy2 = row * mCellHeight + mCellHeight / 2 + 7 * mDisplayMetrics.density - (mPaint.ascent() + mPaint.descent()) / 2;
        
        float descTextSize =  7 * mDisplayMetrics.scaledDensity;
        mPaint.setStyle(Paint.Style.STROKE);
        
        // An empty string means no affair for the day. In each branch, a description moves the
        // number up 10px and is drawn below it in the decoration color at 7sp.
        String des = getCalendarAffairDesc(year, month, dayOfMonth);
        // Color priority: the selected day first, then today when it differs from the selected day
        // number and its year and month match, then the normal color.
        if (dayOfMonth == mSelectedDay) {
            if (TextUtils.isEmpty(des)) {
                mPaint.setColor(mSelectedTextColor);
                canvas.drawText(dayOfMonth + "", sx, sy, mPaint);
            } else {
                mPaint.setColor(mSelectedTextColor);
                canvas.drawText(dayOfMonth + "", sx, shiftedSy, mPaint);
                mPaint.setColor(mDecorationColor);
                mPaint.setTextSize(descTextSize);
                canvas.drawText(des, col * mCellWidth + (mCellWidth - mPaint.measureText(des)) / 2, sy2, mPaint);
            }
        }
        else if (dayOfMonth == mCurDay && mCurDay != mSelectedDay && mCurMonth == month && mCurYear == year) {
            if (TextUtils.isEmpty(des)) {
                mPaint.setColor(mCurDayTextColor);
                canvas.drawText(dayOfMonth + "", sx, sy, mPaint);
            } else {
                mPaint.setColor(mCurDayTextColor);
                canvas.drawText(dayOfMonth + "", sx, shiftedSy, mPaint);
                mPaint.setColor(mDecorationColor);
                mPaint.setTextSize(descTextSize);
                canvas.drawText(des, col * mCellWidth + (mCellWidth - mPaint.measureText(des)) / 2, sy2, mPaint);
            }
        } else {
            if (TextUtils.isEmpty(des)) {
                mPaint.setColor(mTextColor);
                canvas.drawText(dayOfMonth + "", sx, sy, mPaint);
            } else {
                mPaint.setColor(mTextColor);
                canvas.drawText(dayOfMonth + "", sx, shiftedSy, mPaint);
                mPaint.setColor(mDecorationColor);
                mPaint.setTextSize(descTextSize);
                canvas.drawText(des, col * mCellWidth + (mCellWidth - mPaint.measureText(des)) / 2, sy2, mPaint);
            }
        }
    }
    
    /**
     * Return calendarAffair's description, just the first CalendarAffair's description. 
     * */
    protected String getCalendarAffairDesc(int year, int month, int dayOfMonth) {
        if (mCalendarAffairs == null || mCalendarAffairs.isEmpty()) {
            return "";
        }
        
        for (int i = 0; i < mCalendarAffairs.size(); i++) {
            CalendarAffair calendarAffair = mCalendarAffairs.get(i);
            // Affair months are compared with month + 1, so affairs hold one-based months while
            // this method takes the zero-based month used for drawing.
            if (calendarAffair.day == dayOfMonth && calendarAffair.year == year && calendarAffair.month == month + 1) {
                return calendarAffair.des;
            }
        }
        return "";
    }
    
    /**
     * Returns all CalendarAffairs
     * */
    public List<CalendarAffair> getCalendarAffairs() {
        // Returns the list itself, not a copy, so changes made through it show on the next redraw
        // without an invalidate here.
        if (mCalendarAffairs == null){
            mCalendarAffairs = new ArrayList<CalendarAffair>();
        }
        
        return mCalendarAffairs;
    }
    
    /**
     * Get currently selected date .
     * 
     * @return the date which is selected .
     */
    public int getSelectedDay() {
        return mSelectedDay;
    }
    
    /**
     * Get selected month , 1-12 .
     * 
     * @return selected month .
     */
    public int getSelectedMonth() {
        // Stored zero-based, returned one-based.
        return mSelectedMonth + 1;
    }
    
    /**
     * Get selected year .
     * 
     * @return selected year .
     */
    public int getSelectedYear() {
        return mSelectedYear;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Pages lie side by side mWidth apart, and the view's scroll x chooses the visible one.
        // With mWidth 1080 and mMonthIndex 2, the previous month starts at 1080, the selected at
        // 2160 and the next at 3240. The selected month is drawn last, so the grid and cell size
        // left for touch handling belong to it.
        drawDate(canvas, mPreMonthYear, mPreMonth, (mMonthIndex - 1) * mWidth, 0);
        drawDate(canvas, mNextMonthYear, mNextMonth, (mMonthIndex + 1) * mWidth, 0);
        drawDate(canvas, mSelectedYear, mSelectedMonth, mMonthIndex * mWidth, 0);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // An AT_MOST width is replaced by a fixed 200dp whatever the limit; other modes use the
        // given size. mWidth is also the page spacing for onDraw and scrolling.
        if (widthModel == MeasureSpec.AT_MOST) {
            widthSize = (int) (200 * mDisplayMetrics.density);
        }
        mWidth = widthSize;
        
        int measuredWidth = widthSize;
        int measureHeight;
        if (heightModel == MeasureSpec.AT_MOST) {
            // An AT_MOST height gives six rows of 30dp, for example 360px at density 2.
            float single_Height = 30 * mDisplayMetrics.density;
            measureHeight = (int) (single_Height * 6 + 0.5f);
        } else {
            measureHeight = heightSize;
        }
        
        setMeasuredDimension(measuredWidth, measureHeight);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // Returning true keeps the move and up events coming to this view.
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mDownY = event.getY();
            mDownTime = System.currentTimeMillis();
            return true;
        
        case MotionEvent.ACTION_MOVE:
            // dx is positive when the finger moves left. Past the slop, the target is the settled
            // page's scroll x plus the drag, rounded; a page at 1080 and a 200px left drag scroll
            // to 1280.
            float dx = mDownX - event.getX();
            if (Math.abs(dx) > mTouchSlop) {
                int scrollTo = (int) (dx + mLastMoveX + 0.5f);
                
                smoothScrollTo(scrollTo, 0);
            }
            return true;
        
        case MotionEvent.ACTION_UP:
            float moveX = event.getX();
            float moveY = event.getY();
            long currentTime = System.currentTimeMillis();
            
            // A rightward swipe longer than ten times the slop selects the previous month with the
            // clamped day. It then recomputes the neighbor months around the new selection, since
            // setSelectedDate only stores values, and moves mMonthIndex one page left.
            if (moveX - mDownX > 0 && (Math.abs(moveX - mDownX) > mTouchSlop * 10)) {
                // open preMonth
                setPreMonth();
                setSelectedDate(mPreMonthYear, mPreMonth, mPreMonthDay);
                initStandbyData();
                
                mMonthIndex--;
            } else if (moveX - mDownX < 0 && (Math.abs(moveX - mDownX) > mTouchSlop * 10)) {
                // open nextMonth
                setNextMonth();
                setSelectedDate(mNextMonthYear, mNextMonth, mNextMonthDay);
                initStandbyData();
                
                mMonthIndex++;
            } else if (Math.abs(moveX - mDownX) < 10 && Math.abs(moveY - mDownY) < 10 && currentTime - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                // performClick runs any standard click listener and accessibility handling;
                // performClickAction then uses the midpoint of the down and up points.
                performClick();
                
                performClickAction((mDownX + moveX) / 2, (moveY + mDownY) / 2);
                
                /* A tap does not scroll the view */
                return true;
            }
            
            // After a swipe, or a drag that fell short of the threshold, the view animates to the
            // current page's scroll x, which becomes the base for the next drag.
            if (Math.abs(moveX - mDownX) > 10) {
                mLastMoveX = mMonthIndex * mWidth;
                smoothScrollTo(mMonthIndex * mWidth, 0);
            }
            
            return true;
        }
        return true;
    }
    
    /**
     * Remove the specified CalendarAffair which matches the specified year, month, day
     * */
    public void removeCalendarAffairs(int year, int month, int day) {
        // Walks a copy so that removing from the live list does not shift the indexes being
        // walked; every matching affair is removed. The month is compared as given, with no + 1.
        if (mCalendarAffairs != null) {
            List<CalendarAffair> calendarAffairs = new ArrayList<CalendarAffair>();
            calendarAffairs.addAll(mCalendarAffairs);
            
            for (int i = 0; i < calendarAffairs.size(); i++) {
                CalendarAffair calendarAffair = calendarAffairs.get(i);
                if (calendarAffair.year == year && calendarAffair.month == month && calendarAffair.day == day) {
                    mCalendarAffairs.remove(calendarAffair);
                }
            }
        }
        
        invalidate();
    }
    
    public void removeCalendarAffairs(CalendarAffair calendarAffair) {
        if (mCalendarAffairs != null) {
            // Removes the first element equal to the argument, if there is one.
            mCalendarAffairs.remove(calendarAffair);
        }
        
        invalidate();
    }
    
    /**
     * Replaces the contents of the existing list rather than keeping the caller's list.
     */
    public void setCalendarAffairs(List<CalendarAffair> calendarAffairs) {
        if (mCalendarAffairs == null){
            mCalendarAffairs = new ArrayList<CalendarAffair>();
        }
        
        mCalendarAffairs.clear();
        
        mCalendarAffairs.addAll(calendarAffairs);
        
        invalidate();
    }
    
    /**
     * These color and drawable setters redraw at once.
     */
    public void setCurDayTextColor(int curDayTextColor) {
        mCurDayTextColor = curDayTextColor;
        invalidate();
    }
    
    public void setDateClickListener(OnDateClickListener lis) {
        mDateClickListener = lis;
    }
    
    public void setDateSelectedChangeListener(OnDateSelectedChangeListener lis) {
        mDateSelectedChangeListener = lis;
    }
    
    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }
    
    public void setMonthChangeListener(OnMonthChangeListener lis) {
        mMonthChangeListener = lis;
    }
    
    public void setSelectedCellBgDrawable(Drawable drawable) {
        mSelectedCellBgDrawable = drawable;
        invalidate();
    }
    
    /**
     * Stores the date only, with a zero-based month. It neither redraws nor updates the neighbor
     * months; onTouchEvent does that afterwards through initStandbyData.
     */
    public void setSelectedDate(int selectedYear, int selectedMonth, int selectedDay) {
        mSelectedYear = selectedYear;
        mSelectedMonth = selectedMonth;
        mSelectedDay = selectedDay;
    }
    
    /**
     * Set the date selected .
     * 
     * @param selectedDay date selected .
     */
    public void setSelectedDay(int selectedDay) {
        mSelectedDay = selectedDay;
    }
    
    /**
     * Set the month of the selected date .
     * 
     * @param selectedMonth month selected .
     */
    public void setSelectedMonth(int selectedMonth) {
        // Zero-based, matching the Calendar month constants used throughout.
        mSelectedMonth = selectedMonth;
    }
    
    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        invalidate();
    }
    
    /**
     * Set the year of the selected date .
     * 
     * @param selectedYear year selected .
     */
    public void setSelectedYear(int selectedYear) {
        mSelectedYear = selectedYear;
    }
    
    public void setShowDivider(boolean isShowDivider) {
        this.isShowDivider = isShowDivider;
        invalidate();
    }
    
    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }
    
    /**
     * Moves the selection to the next month without changing mMonthIndex or the scroll. It always
     * notifies the selection listener, even when the day number stays the same.
     */
    void showNextMonth() {
        setNextMonth();
        setSelectedDate(mNextMonthYear, mNextMonth, mNextMonthDay);
        invalidate();
        
        if (mDateSelectedChangeListener != null) {
            mDateSelectedChangeListener.onDateSelectedChanged(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
        }
    }
    
    /**
     * Previous-month counterpart of showNextMonth.
     */
    void showPreMonth() {
        setPreMonth();
        setSelectedDate(mPreMonthYear, mPreMonth, mPreMonthDay);
        invalidate();
        
        if (mDateSelectedChangeListener != null) {
            mDateSelectedChangeListener.onDateSelectedChanged(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
        }
    }
}
