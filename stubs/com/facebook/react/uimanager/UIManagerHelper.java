// Stand-in for React Native's UIManagerHelper: gives the React context's one UI manager.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;

public final class UIManagerHelper {
    private UIManagerHelper() {
    }

    /**
     * uiManagerType is ignored; React Native picks the Fabric or legacy manager by it.
     */
    public static UIManager getUIManager(ReactApplicationContext context, int uiManagerType) {
        return context.getUIManager();
    }
}
