package co.renvotec.instalogo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import co.renvotec.instalogo.canvas.CanvasView;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user would: starts screens, finds controls by their words, taps them. */
final class Ui {

    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MenuActivity editor(Intent intent) {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MenuActivity editor() {
        return editor(new Intent());
    }

    static CanvasView canvas(MenuActivity activity) {
        return activity.getCanvasView();
    }

    /** The first shown view under root that matches. */
    static View find(View root, Predicate<View> match) {
        if (root.isShown() && match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown control under root whose words are text, in any case. */
    static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text));
    }

    /** Clicks the enabled control with these words on the screen of the activity or dialog. */
    static void click(View root, String text) {
        View control = find(root, text);
        assertNotNull("no control " + text, control);
        assertTrue(text + " is disabled", control.isEnabled());
        control.performClick();
        idle();
    }

    static void click(MenuActivity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    static void answer(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        idle();
    }

    static SeekBar seekBar(View root) {
        return (SeekBar) find(root, v -> v instanceof SeekBar);
    }

    /** The colour that the view shows at x, y. */
    static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** A single tap, far enough in time from the one before not to count as a double tap. */
    static void tap(View view, float x, float y) throws InterruptedException {
        Thread.sleep(250);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
    }

    /** A two-finger move with the fingers dx, dy apart around cx, cy. */
    static void pinch(View view, float cx, float cy, float dx, float dy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -dx : dx) / 2;
            coords[i].y = cy + (i == 0 ? -dy : dy) / 2;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }
}
