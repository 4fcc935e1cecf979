/*
 * Generic response wrapper that Gson fills from two pairs of status fields, ret_code/ret_msg and
 * code/info, plus a typed data payload.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

public class BaseHttpResult<T> {

    @SerializedName(value = "ret_code")
    public int code;
    @SerializedName(value = "ret_msg")
    public String codeInfo;
    @SerializedName(value = "code")
    public int mallCode;
    @SerializedName(value = "info")
    public String mallCodeInfo;

    public T data;

}
