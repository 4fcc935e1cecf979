/*
 * A marker exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.obvirio.common.net.exception;

public class IllegalTokenException extends IllegalStateException {
}
