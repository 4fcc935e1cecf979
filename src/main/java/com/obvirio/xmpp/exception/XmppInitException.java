/*
 * Unchecked exception for XMPP setup failures, carrying only a message.
 */
package com.obvirio.xmpp.exception;

public class XmppInitException extends RuntimeException {
  public XmppInitException(String message) {
    super(message);
  }
}
