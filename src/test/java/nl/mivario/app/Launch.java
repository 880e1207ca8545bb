/*
 * Drives the app inside Robolectric as a scripted session and prints what each screen shows. run
 * starts the launcher activity, then for each entry in the taps property presses a label on the
 * top screen and lets settle advance the clock. The controller stack mirrors the app's back stack:
 * start pushes, and settle pops finished activities, follows new start intents and recurses until
 * nothing changes. print lists the visible texts, reports a new toast and saves a PNG of the decor
 * view, numbered by the screens counter.
 */
package nl.mivario.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the phone's part: Robolectric is the host here. It starts the app as a launcher does, lets
 * time pass, follows each activity that the app starts or closes, and prints each screen (saved as
 * target/screen-N.png) and any toast. -Dtaps=A,hold:B taps or long-presses visible labels in order.
 * Not a test: run it with mvn -B -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * The top entry is the activity on screen; only start and settle push and pop.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The toast printed last, compared by reference, so a toast is reported once even if later
     * screens are printed while it is still the latest.
     */
    private Toast shownToast;
    /**
     * Pre-incremented when a file is saved, so the first screen is screen-1.png.
     */
    private int screens;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // An unset property gives "", which splits into one empty entry that is skipped; taps left
        // after the app has closed are skipped as well.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty() || stack.isEmpty()) continue;
            boolean hold = tap.startsWith("hold:");
            // "hold:" is five characters, so "hold:Check" gives the label "Check".
            String label = hold ? tap.substring(5) : tap;
            System.out.println((hold ? "> hold " : "> tap ") + label);
            tap(stack.peek().get().getWindow().getDecorView(), label, hold);
            // true prints the screen again even when the tap neither started nor finished an
            // activity, so its effect shows.
            settle(true);
        }
    }

    /** Taps, or holds, the visible view showing the label, or its nearest parent that answers. */
    static void tap(View root, String label, boolean hold) {
        View view = find(root, label);
        if (view == null) throw new AssertionError("No visible \"" + label + "\"");
        // Climbs from the matching text view to the first ancestor that accepts this kind of
        // press; if none does, the press goes to the highest View reached.
        while (!(hold ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (hold) view.performLongClick(); else view.performClick();
    }

    private void start(Intent intent) throws Exception {
        // The launch intent must name a component, and the class named there must extend Activity,
        // or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible, so it
        // has a laid-out window before print draws it.
        stack.push(Robolectric.buildActivity(type, intent).setup());
        print(stack.peek().get());
        // false, because the screen was just printed and should not be printed twice if nothing
        // changes.
        settle(false);
    }

    /** Lets a second pass, then follows a started activity or returns from a finished one. */
    private void settle(boolean printIfStill) throws Exception {
        // One second of main-looper time lets delayed posts run, such as a splash timer shorter
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity top = stack.peek().get();
        // Robolectric removes the intent as it returns it, so each start is followed only once.
        Intent next = shadowOf(top).getNextStartedActivity();
        // A finished activity is torn down and removed before its successor is pushed, so a splash
        // that finishes and starts the menu leaves only the menu.
        if (top.isFinishing()) stack.pop().pause().stop().destroy();
        if (next != null) {
            start(next);
        } else if (!top.isFinishing()) {
            if (printIfStill) print(top);
        } else if (stack.isEmpty()) {
            System.out.println("== the app has closed ==");
        } else {
            // Back on the activity beneath: it is printed, then settled again without reprinting,
            // so a start or finish it makes is followed too.
            print(stack.peek().get());
            settle(false);
        }
    }

    private void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Toast toast = ShadowToast.getLatestToast();
        // Printed only when the latest toast differs from the one reported before.
        if (toast != null && toast != shownToast) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        shownToast = toast;
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target is
        // missing there.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + (++screens) + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped entirely.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Depth-first in child order, it returns the first visible TextView whose whole text equals
     * the label exactly; buttons count, since Button extends TextView.
     */
    static TextView find(View view, String label) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
