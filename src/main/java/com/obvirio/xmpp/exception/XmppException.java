/*
 * Checked exception for XMPP failures, with an optional message.
 */
package com.obvirio.xmpp.exception;

public class XmppException extends Exception {
  public XmppException() {
  }

  public XmppException(String message) {
    super(message);
  }
}
