package co.renvotec.instalogo;

import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMotionEvent;

/**
 * The host's part: on a device, reading a pointer that the event doesn't have throws
 * IllegalArgumentException, while Robolectric's shadow throws IllegalStateException.
 */
@Implements(MotionEvent.class)
public class DeviceMotionEvent extends ShadowMotionEvent {

    @Implementation
    protected static float nativeGetAxisValue(long nativePtr, int axis, int pointerIndex, int historyPos) {
        try {
            return ShadowMotionEvent.nativeGetAxisValue(nativePtr, axis, pointerIndex, historyPos);
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
