/*
 * A marker runtime exception with only the implicit no-argument constructor, so it has no message.
 */
package com.obvirio.common.net.exception;

public class TokenInvalidException extends RuntimeException {
}
