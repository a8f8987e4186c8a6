/*
 * Shows the splash screen for two seconds, then opens MainActivity, or first shows an ad. onCreate
 * updates the launch counter, sets the version label, creates an AdManager with this activity as
 * its listener, and posts a delayed task on handler that calls navigateOrShowAd. When an ad is
 * shown, MainActivity opens later from onAdClosed. Otherwise openMainActivity runs at once and
 * finishes the splash.
 */
package androidapps.angel.petmedicationreminder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import unnamed.AdManager;
import unnamed.LaunchCounter;
import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends AppCompatActivity implements AdManager.AdListener {

    private AdManager adManager;
    /**
     * Built on the thread that creates the activity, so the posted task runs on that thread's
     * looper. onDestroy clears it.
     */
    private final Handler handler = new Handler();

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Static entry point for the delayed task. It only forwards to navigateOrShowAd.
     */
    public static final void finishSplash(SplashActivity splashActivity) {
        splashActivity.navigateOrShowAd();
    }

    private final void scheduleNavigation() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                SplashActivity.finishSplash(SplashActivity.this);
            }
        }, 2000L);
    }

    /**
     * An ad is considered only when the launch count is above 25 and a multiple of 5: a count of
     * 30 qualifies, but 25 and 31 do not. A loaded ad is then shown and the method returns,
     * leaving navigation to onAdClosed. A null manager, an unloaded ad and any count that does not
     * qualify all open MainActivity directly.
     */
    private final void navigateOrShowAd() {
        int count = LaunchCounter.Companion.getCount(this);
        if (count > 25 && count % 5 == 0) {
            AdManager manager = this.adManager;
            if (manager == null || manager.isLoaded()) {
                AdManager shownManager = this.adManager;
                if (shownManager != null) {
                    shownManager.show();
                    return;
                }
                openMainActivity();
                return;
            }
        }
        openMainActivity();
    }

    private final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        finish();
    }

    @Override
    public void onAdClosed() {
        openMainActivity();
    }

    @Override
    protected void onDestroy() {
        // A splash left before its 2 s are up opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LaunchCounter.Companion.update(this, 2);
        View versionView = findViewById(R.id.tv_version);
        Intrinsics.checkNotNullExpressionValue(versionView, "findViewById(R.id.tv_version)");
        ((TextView) versionView).setText("ver. 1.0");
        // Created before scheduleNavigation, so adManager is set by the time the delayed task
        // reads it.
        this.adManager = new AdManager(getApplicationContext(), null, this);
        scheduleNavigation();
    }
}
