/*
 * Builds the main menu entirely in code: a navy vertical layout, a logo that fills the spare
 * height, and a button below it that starts TutorialActivity. The window, status bar and
 * navigation bar all take SplashActivity's navy, so the menu matches the splash that opens it.
 */
package nl.mivario.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The game's main menu, opened by the splash; its one button starts the tutorial. */
public final class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(SplashActivity.LAUNCHER_NAVY);
        getWindow().setNavigationBarColor(SplashActivity.LAUNCHER_NAVY);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(SplashActivity.LAUNCHER_NAVY);

        // Converts 25 dp to pixels; at density 2.0 this is 50 px. It is used as the root's bottom
        // padding and as the logo's margin on every side.
        int pad = Math.round(25 * getResources().getDisplayMetrics().density);
        root.setPadding(0, 0, 0, pad);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.mivario_logo);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 gives the logo all the height the button leaves over.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        params.setMargins(pad, pad, pad, pad);
        root.addView(logo, params);

        Button tutorial = new Button(this);
        tutorial.setText("Tutorial");
        // The menu is not finished here, so it stays on the back stack under the tutorial.
        tutorial.setOnClickListener(v -> startActivity(new Intent(this, TutorialActivity.class)));
        root.addView(tutorial);

        setContentView(root);
    }
}
