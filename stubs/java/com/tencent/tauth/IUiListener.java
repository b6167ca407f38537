// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth), which no registry serves: only the calls the app
// makes. Receives the outcome of a QQ share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
