/*
 * Maps a server result envelope to its data payload, for use as an RxJava map step.
 */
package com.obvirio.common.net;

import com.obvirio.common.entity.BaseHttpResult;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<BaseHttpResult<T>, T> {

    public T extractData(BaseHttpResult<T> resp) {
        return resp.data;
    }

    @Override
    public T apply(BaseHttpResult<T> resp) {
        return extractData(resp);
    }
}
