// Stand-in for the AMap location SDK 1.x class com.amap.api.location.core.AMapLocException (not served):
// the error of a fix, code 0 when the fix is good.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
