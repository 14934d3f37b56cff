// Stand-in for React Native's Promise: keeps what it was first settled with.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public class Promise {
    private boolean mSettled;
    @Nullable
    private Object mValue;
    @Nullable
    private String mCode;
    @Nullable
    private WritableMap mUserInfo;

    public void resolve(@Nullable Object value) {
        if (!mSettled) {
            mSettled = true;
            mValue = value;
        }
    }

    public void reject(String code, String message) {
        reject(code, message, (WritableMap) null);
    }

    /**
     * The message and throwable are dropped here, while React Native passes both on to JavaScript.
     */
    public void reject(String code, String message, @Nullable Throwable throwable) {
        reject(code, message, (WritableMap) null);
    }

    public void reject(String code, String message, @Nullable WritableMap userInfo) {
        if (!mSettled) {
            mSettled = true;
            mCode = code;
            mUserInfo = userInfo;
        }
    }

    public boolean isSettled() {
        return mSettled;
    }

    @Nullable
    public Object getValue() {
        return mValue;
    }

    /** The rejection's code, or null when the promise was resolved. */
    @Nullable
    public String getCode() {
        return mCode;
    }

    @Nullable
    public WritableMap getUserInfo() {
        return mUserInfo;
    }
}
