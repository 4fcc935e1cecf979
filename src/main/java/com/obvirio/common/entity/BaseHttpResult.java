package com.obvirio.common.entity;

import com.google.gson.a.c;

/**
 * Holds two separate code and message pairs plus a payload of type T.
 */
public class BaseHttpResult<T> {

    @c(a = "ret_code")
    public int code;
    @c(a = "ret_msg")
    public String codeInfo;
    @c(a = "code")
    public int mallCode;
    @c(a = "info")
    public String mallCodeInfo;

    public T data;

}
