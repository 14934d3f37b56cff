// Stand-in for React Native's ReactNativeHost: loads the application's packages into one React
// context, the first time a React activity asks for it.
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public abstract class ReactNativeHost {
    private static final String TAG = "ReactNativeHost";
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public abstract List<ReactPackage> getPackages();

    /**
     * React Native's ReactNativeHost has no getReactContext; there the context comes from its
     * ReactInstanceManager, which also loads the JavaScript bundle.
     */
    public ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    mReactContext.addNativeModule(module);
                    Log.i(TAG, "Registered module " + module.getName());
                }
                for (ViewManager viewManager : reactPackage.createViewManagers(mReactContext)) {
                    mReactContext.getUIManager().addViewManager(viewManager);
                    Log.i(TAG, "Registered view manager " + viewManager.getName());
                }
            }
        }
        return mReactContext;
    }
}
