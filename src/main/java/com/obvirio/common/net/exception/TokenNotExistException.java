/*
 * A marker runtime exception with only the implicit constructor, so it carries no message or
 * cause.
 */
package com.obvirio.common.net.exception;

public class TokenNotExistException extends RuntimeException {
}
