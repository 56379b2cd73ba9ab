// Stand-in for the QQ connect SDK's IUiListener (not served by any registry): the answer of a QQ sign-in, share or query.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
