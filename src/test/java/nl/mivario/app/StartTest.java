/*
 * Checks the launch path on Robolectric's paused main looper, moving the clock by hand. launch
 * builds the splash from the launcher intent; follow asserts which activity was started next and
 * builds it from that intent. The tests time the splash's hand-off to the menu, cancel it with
 * back, and tap through to the tutorial; TutorialActivityTest reuses follow.
 */
package nl.mivario.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash as the launcher starts it, and the main menu that it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared; the intent itself is handed on, so extras reach the
        // built activity.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void splashOpensTheGameAfter850ms() {
        // Setting up draws a frame, which moves the clock on: time is counted from the start.
        long start = SystemClock.uptimeMillis();
        Activity splash = launch();
        // If setup moved the clock by 16 ms, this idles 833 ms, ending 849 ms after start; the
        // next 1 ms then reaches 850.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(start + 849 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        follow(splash, MainActivity.class);
        // The splash finishes as it hands over, so back from the menu does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashCancelsTheLaunch() {
        Activity splash = launch();
        splash.onBackPressed();
        // Two seconds is well past 850 ms, so any hand-off still pending would have started by
        // now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void menuOpensTheTutorial() {
        Activity splash = launch();
        // Counted from after setup, so at least 850 ms have passed since launch.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(850));
        Activity menu = follow(splash, MainActivity.class);
        TutorialActivityTest.click(menu, "Tutorial");
        follow(menu, TutorialActivity.class);
    }
}
