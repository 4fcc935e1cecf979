/*
 * Unchecked exception that carries a message and an optional numeric code; the code stays 0 when
 * the one-argument constructor is used.
 */
package com.obvirio.common.net.exception;

public class ApiException extends IllegalStateException {

    public int code;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
