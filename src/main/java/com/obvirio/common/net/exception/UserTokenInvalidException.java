/*
 * A marker exception extending IllegalStateException, with only the default constructor and no
 * message.
 */
package com.obvirio.common.net.exception;

public class UserTokenInvalidException extends IllegalStateException {
}
