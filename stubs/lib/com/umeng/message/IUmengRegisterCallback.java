// Stand-in for Umeng push IUmengRegisterCallback (com.umeng.umsdk:push, not served).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMessage);
}
