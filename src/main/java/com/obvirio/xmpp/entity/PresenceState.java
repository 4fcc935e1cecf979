package com.obvirio.xmpp.entity;

/**
 * 用户的展现状态
 */

public enum PresenceState {
  /**
   * The user is available to receive messages.
   */
  AVAILABLE,

  /**
   * The user is unavailable to receive messages.
   */
  UNAVAILABLE,

  /**
   * Busy
   */
  BUSY,
  /**
   * away
   */
  AWAY,
  QME,
  /**
   * 勿打扰
   */
  DO_NOT_DISTURB
}
