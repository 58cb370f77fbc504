package co.renvotec.instalogo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.renvotec.instalogo.canvas.CanvasView;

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
        return (CanvasView) activity.findViewById(R.id.canvas_view);
    }

    /** The shown control under root whose words are text, in any case. */
    static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView
                && ((TextView) root).getText().toString().equalsIgnoreCase(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }
}
