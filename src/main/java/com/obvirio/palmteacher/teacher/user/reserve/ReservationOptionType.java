/*
 * Lists the three actions the detail screen can send for a reservation.
 */
package com.obvirio.palmteacher.teacher.user.reserve;

/**
 * Function :提交更新预约类型(接受预约、完成预约,拒绝预约)
 */
public enum  ReservationOptionType {
  ACCEPT,
  REJECT,
  COMPLETE
}
