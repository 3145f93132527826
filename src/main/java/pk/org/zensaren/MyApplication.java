/*
 * Runs once when the process starts: it stores the application context in Utilities, clears the
 * current user and starts the Mobile Ads SDK.
 */
package pk.org.zensaren;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import pk.org.zensaren.helpers.Utilities;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Utilities.appContext = this;
        Utilities.currentUser = null;
        MobileAds.initialize(this);
    }

}
