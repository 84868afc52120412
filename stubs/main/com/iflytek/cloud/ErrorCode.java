// Stand-in for the iFlytek speech SDK's ErrorCode: only the codes the app and the stand-ins use.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech / no data for the session: what the stand-ins answer when a run handed nothing. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
