// Stand-in for React Native's UIManagerType.
package com.facebook.react.uimanager.common;

public final class UIManagerType {
    public static final int DEFAULT = 1;

    private UIManagerType() {
    }
}
