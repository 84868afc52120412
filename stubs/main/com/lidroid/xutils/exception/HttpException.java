// Replacement for xUtils' HttpException: the failure given to RequestCallBack.onFailure (an HTTP
// error status or an I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
