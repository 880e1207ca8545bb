/*
 * Shows a full-screen logo on a navy background, then after a short delay opens MainActivity and
 * closes itself with a fade. One main-thread handler holds the delayed launch; the launched flag
 * and the cancellations on back press and destroy stop the game from opening twice or after the
 * splash has gone.
 */
package nl.mivario.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class SplashActivity extends Activity {
    static final int LAUNCHER_NAVY = 0xFF101725;
    private static final long SPLASH_MS = 850L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean launched = false;

    private final Runnable openGame = () -> {
        // Skips the launch if it already ran or the activity is already finishing.
        if (launched || isFinishing()) {
            return;
        }
        launched = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Called after finish so the fade applies to this closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(LAUNCHER_NAVY);
        getWindow().setNavigationBarColor(LAUNCHER_NAVY);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(LAUNCHER_NAVY);

        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.mivario_logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logo.setBackgroundColor(Color.TRANSPARENT);

        // Converts 25 dp to pixels; at density 2.0 this gives 50 px of margin.
        int pad = Math.round(25 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        params.setMargins(pad, pad, pad, pad);
        root.addView(logo, params);

        setContentView(root);
        handler.postDelayed(openGame, SPLASH_MS);
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending launch so backing out doesn't open the game.
        handler.removeCallbacks(openGame);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openGame);
        super.onDestroy();
    }
}
