/*
 * Callback for a tap on a day; month is one-based (1-12).
 */
package com.obvirio.common.widget.calendar;

/**
 * 點擊日期後回調接口
 */
public interface OnDateClickListener {
    public void onDateClicked(int year, int month, int day);
}
