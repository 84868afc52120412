// Stand-in for the iFlytek speech SDK's SpeechError: an error code with a plain description.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? describe(errorCode) + " (error code: " + errorCode + ")" : describe(errorCode);
    }

    /**
     * Only two fixed texts, unlike the SDK's own text per error code.
     */
    private static String describe(int code) {
        if (code == ErrorCode.MSP_ERROR_NO_DATA) {
            return "no speech or no result";
        }
        return "speech service error";
    }

    @Override
    public String toString() {
        return getPlainDescription(true);
    }
}
