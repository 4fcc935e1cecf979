/*
 * Callback with the year and one-based month of the adjacent month.
 */
package com.obvirio.common.widget.calendar;

public interface OnMonthChangeListener {
    public void onMonthChanged(int year, int month);
}
