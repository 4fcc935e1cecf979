package com.obvirio.common.widget.calendar;

import android.graphics.drawable.Drawable;

/**
 * MonthView Attributes
 * */
class MonthViewAttr {
    /** selected background */
    public Drawable selectedCellBgDrawable;
    
    /** text color */
    public int textColor;
    
    /** selected text color */
    public int selectedTextColor;
    
    /** current day text color */
    public int curDayTextColor;
    
    /** date divider color */
    public int dividerColor;
    
    /** is show date divider */
    public boolean isShowDivider;

    /** decoration color */
    public int decorationColor;
    
}
