/*
 * Stand-in for QQ's SDK (share and sign-in): receives the result of a share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
