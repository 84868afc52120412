// Replacement for xUtils' ResponseInfo: what RequestCallBack.onSuccess gets; result is the body
// as a String for HttpUtils.send and the written File for HttpUtils.download.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
