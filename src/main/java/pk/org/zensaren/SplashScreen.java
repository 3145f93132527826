/*
 * Shows a splash layout with a banner ad. After postDelay milliseconds it opens the login screen
 * and finishes itself, so back does not return here. The delayed start is posted on handler, which
 * onDestroy clears.
 */
package pk.org.zensaren;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds before the login screen opens: 3000 is three seconds.
     */
    int postDelay = 3000;
    Handler handler;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adViewBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A Handler made with no arguments is bound to this thread's looper, here the main thread,
        // so run() executes on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, userLogin.class));
                finish();
            }
        }, postDelay);
    }

    @Override
    protected void onDestroy() {
        // Back, or a turn, within the delay drops this screen's pending start of the login screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
