// Stand-in for Expo's SplashScreenManager: registering only logs; the splash screen itself is
// drawn by Expo's native code, which is not here.
package expo.modules.splashscreen;

import android.app.Activity;
import android.util.Log;

public final class SplashScreenManager {
    private SplashScreenManager() {
    }

    public static void registerOnActivity(Activity activity) {
        Log.i("SplashScreenManager", "Splash screen registered on " + activity.getClass().getSimpleName());
    }
}
