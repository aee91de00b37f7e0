/*
 * Runs the app as an interactive session: a loop reads one command per line, acts on it, advances
 * about half a second and reports the front activity, any new toast and any alert dialog, writing
 * the last drawn screen to target/screen.png. A list of Screen entries does the work of the
 * system's activity stack: follow builds each activity the front one starts, pauses the starter
 * and, when an activity finishes, destroys it, hands its result to the caller and resumes the one
 * below. Intents from the login button are not built; they wait in signIn until a login or back
 * command answers them. The session ends when input runs out or the list is empty.
 */
package vn.ixvania.OnetConnectAnimal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.login.widget.LoginButton;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone for ./start: launches FlashActivity and plays the phone's part, reading lines from
 * standard input (tap X Y, swipe X1 Y1 X2 Y2, back, wait SECONDS, login ID NAME). Run through
 * JUnit's runner; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {
    /** An activity on the stack, and who started it for a result (requestCode -1: nobody). */
    static class Screen {
        /**
         * Keeps the activity reachable for lifecycle calls and for reading its result once it
         * finishes.
         */
        ActivityController<? extends Activity> controller;
        Screen caller;
        int requestCode = -1;
    }

    /**
     * The last element is the front activity, the one touches, keys and drawing go to.
     */
    final List<Screen> stack = new ArrayList<>();
    /** The sign-in screen that the LoginButton asked for, while it waits for an answer. */
    ShadowActivity.IntentForResult signIn;
    /**
     * Paused while the sign-in is pending and resumed once it is answered.
     */
    Screen signInCaller;
    /**
     * How many toasts have been printed already, so report prints only new ones.
     */
    int toasts;
    /**
     * Draw target for every frame, and the image report saves.
     */
    final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    Activity front() {
        // Throws on an empty stack, so callers check isEmpty first.
        return stack.get(stack.size() - 1).controller.get();
    }

    @Test
    public void run() throws Exception {
        GameTest.registerDecoder();
        Screen first = new Screen();
        first.controller = Robolectric.buildActivity(FlashActivity.class).setup();
        stack.add(first);
        // Thirty frames, about half a second, before the first report.
        frames(30);
        report();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Ends when input closes or every activity has finished.
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            // A blank line splits to an empty first word and is reported as unknown.
            String[] word = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            // Missing arguments and unparsable numbers throw runtime exceptions; catching them
            // keeps one bad line from ending the session.
            try {
                switch (word[0]) {
                    case "tap":
                        // A tap is a touch that starts and ends at the same point, so no move
                        // events are sent.
                        touch(f(word[1]), f(word[2]), f(word[1]), f(word[2]));
                        break;
                    case "swipe":
                        touch(f(word[1]), f(word[2]), f(word[3]), f(word[4]));
                        break;
                    case "back":
                        back();
                        break;
                    case "wait":
                        // Seconds become frames at 60 per second: wait 2.5 runs 150 frames.
                        frames((int) (Double.parseDouble(word[1]) * 60));
                        break;
                    case "login":
                        // The name is everything after the id, spaces included: "login 42 Lan Anh"
                        // gives id 42 and name "Lan Anh".
                        answerSignIn(Activity.RESULT_OK, new Intent().putExtra("id", word[1])
                                .putExtra("name", line.trim().split("\\s+", 3)[2]));
                        break;
                    default:
                        System.out.println("unknown: " + word[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("could not do that: " + e);
            }
            // Runs after every line, including unknown or failed ones.
            frames(30);
            report();
        }
    }

    static float f(String number) {
        return Float.parseFloat(number);
    }

    /** The dialog in front, if one is showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so it counts only while showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A press at (x1, y1) moved to (x2, y2) over 100 ms, sent to the window in front. */
    void touch(float x1, float y1, float x2, float y2) {
        Dialog dialog = dialog();
        View target = dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
        // The dialog's window is taken as centred on the 800 x 480 screen, as draw places it, so
        // screen points are shifted into its own coordinates: a 600 px wide dialog gives dx = 100,
        // turning x = 400 into 300.
        float dx = dialog != null ? (800 - target.getWidth()) / 2f : 0;
        float dy = dialog != null ? (480 - target.getHeight()) / 2f : 0;
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1 - dx, y1 - dy, 0));
        // A swipe gets four moves, at one fifth to four fifths of the way and 20 ms apart, before
        // the up at 100 ms.
        if (x1 != x2 || y1 != y2) {
            for (int step = 1; step < 5; step++) {
                target.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE,
                        x1 + (x2 - x1) * step / 5 - dx, y1 + (y2 - y1) * step / 5 - dy, 0));
            }
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x2 - dx, y2 - dy, 0));
    }

    void back() {
        // While sign-in waits, Back cancels it rather than reaching any activity.
        if (signIn != null) {
            answerSignIn(Activity.RESULT_CANCELED, null);
            return;
        }
        Dialog dialog = dialog();
        // Both key down and key up are sent, so handlers on either one see Back; the showing
        // dialog takes them before the activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                front().dispatchKeyEvent(key);
            }
        }
    }

    void answerSignIn(int resultCode, Intent data) {
        if (signIn == null) {
            System.out.println("no sign-in screen is asking");
            return;
        }
        // signIn is cleared before the result is delivered, so a sign-in the caller starts again
        // while handling it is recorded afresh; the caller paused in follow is then resumed.
        Activity caller = signInCaller.controller.get();
        ShadowActivity.IntentForResult asked = signIn;
        signIn = null;
        shadowOf(caller).receiveResult(asked.intent, resultCode, data);
        signInCaller.controller.resume();
    }

    /** About 60 frames a second: the looper runs, the activity stack follows, the screen is drawn. */
    void frames(int count) throws Exception {
        for (int i = 0; i < count && !stack.isEmpty(); i++) {
            // Moves the main looper's clock 16 ms ahead and runs what became due; the real 16 ms
            // sleep also lets real time pass for work not run by the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            follow();
            if (!stack.isEmpty()) {
                draw();
            }
            Thread.sleep(16);
        }
    }

    /** Brings started activities to the front and takes finished ones off the stack. */
    void follow() {
        if (stack.isEmpty()) {
            return;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Takes every start recorded on the front activity; reversing them before pushing puts the
        // activity started last in front.
        while ((next = shadowOf(front()).getNextStartedActivityForResult()) != null) {
            started.add(next);
        }
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult asked : started) {
            // The caller is whatever is on top at that moment, so a second start in the same batch
            // gets the activity pushed just before it as caller.
            Screen caller = stack.get(stack.size() - 1);
            // Sign-in is not built as an activity: the caller is paused and the request held for a
            // login or back command.
            if (LoginButton.ACTION_SIGN_IN.equals(asked.intent.getAction())) {
                signIn = asked;
                signInCaller = caller;
                caller.controller.pause();
                continue;
            }
            try {
                // Only explicit intents can be built, from their component's class name; an
                // unknown class prints a note and the start is skipped.
                Class<? extends Activity> type = Class.forName(asked.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                caller.controller.pause();
                Screen screen = new Screen();
                // Built with the started intent so its extras, such as the score, reach the new
                // activity, and taken through resume by setup.
                screen.controller = Robolectric.buildActivity(type, asked.intent).setup();
                screen.caller = caller;
                screen.requestCode = asked.requestCode;
                stack.add(screen);
            } catch (ClassNotFoundException e) {
                System.out.println("no activity for " + asked.intent);
            }
        }
        // Walks from the top down so removing by index leaves the entries still to be visited in
        // place.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.controller.get().isFinishing()) {
                continue;
            }
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            // Only the front activity was resumed, so only it needs a pause before stop and
            // destroy.
            if (wasFront) {
                screen.controller.pause();
            }
            screen.controller.stop().destroy();
            // A result goes back only to a caller that started it for one and is still on the
            // stack.
            if (screen.requestCode >= 0 && stack.contains(screen.caller)) {
                ShadowActivity finished = shadowOf(screen.controller.get());
                shadowOf(screen.caller.controller.get()).receiveResult(screen.controller.getIntent(),
                        finished.getResultCode(), finished.getResultIntent());
            }
            // While a sign-in waits, its caller stays paused and is resumed only when it is
            // answered.
            if (wasFront && !stack.isEmpty() && signIn == null) {
                stack.get(stack.size() - 1).controller.resume();
            }
        }
    }

    void draw() {
        Canvas canvas = new Canvas(screen);
        // Clears to opaque black, then draws the front activity's whole window, decor included.
        canvas.drawColor(0xFF000000);
        front().getWindow().getDecorView().draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            // Dims the activity with translucent black, then draws the dialog centred, with the
            // same offsets touch uses.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((800 - decor.getWidth()) / 2f, (480 - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
    }

    void report() throws Exception {
        if (stack.isEmpty()) {
            System.out.println("activity: none (the app has closed)");
            return;
        }
        // Overwrites the image each report; the target directory must already exist.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // While a sign-in waits, the prompt shows how to answer it instead of the paused
        // activity's name.
        System.out.println("activity: " + (signIn != null ? "sign-in screen (answer: login ID NAME, or back)"
                : front().getClass().getSimpleName()));
        // The toast count is cumulative, so a rise means toasts appeared since the last report,
        // and only the latest one is printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = dialog();
        // Only alert dialogs have a title and message to print.
        if (dialog instanceof AlertDialog) {
            ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
            System.out.println("dialog: " + alert.getTitle() + " / " + alert.getMessage());
        }
        System.out.flush();
    }
}
