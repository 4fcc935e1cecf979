/*
 * Callback when the selected date changes; month is one-based (1-12).
 */
package com.obvirio.common.widget.calendar;

/**
 * 選中日期後回調接口
 */
public interface OnDateSelectedChangeListener {
    public void onDateSelectedChanged(int year, int month, int day);
}
