// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth), which no registry serves: only the fields the app
// reads. Describes why a QQ call failed.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
