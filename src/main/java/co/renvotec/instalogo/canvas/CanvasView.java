/*
 * Implements an editing canvas that paints a list of elements over a solid background and lets
 * touch input select, move, scale and rotate the selected element. Elements later in the list are
 * painted on top, and taps are hit-tested from the end of the list so the topmost element wins. A
 * one-finger tap selects an element, and a tap on empty space clears the selection after a short
 * delay. A second tap within that delay cancels the clearing and toggles the host menu instead.
 * Dragging with one finger moves the selected element, while two fingers scale, rotate and move it
 * around its bounds' center.
 */
package co.renvotec.instalogo.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import co.renvotec.instalogo.C;
import co.renvotec.instalogo.MenuActivity;
import co.renvotec.instalogo.util.Bitmaps;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {

    private MenuActivity menuActivity;
    private int mWidth;
    private int mHeight;
    private Paint backgroundPaint;

    private boolean pointerGotUp = false;

    /**
     * True when the previous move event had two pointers. It stops the midpoint or single-finger
     * position from jumping when a finger is added or lifted.
     */
    private boolean wasLastTouchMulti = false;

    /**
     * Paint order and hit-test order. The last element is topmost, and the selected element is
     * always one of these instances.
     */
    private List<CanvasElement> cObjects = new ArrayList<CanvasElement>();
    public CanvasElement activeObject = null;

    public CanvasElement lastActiveObject = null;
    private int bckColor = Color.WHITE;

    public CanvasView(Context context) {
        super(context);
        init(context);
    }

    public CanvasView(Context context, AttributeSet attribs) {
        super(context, attribs);
        init(context);
    }

    private void init(Context context) {
        // The hosting Context must be a MenuActivity, or this cast fails when the view is built.
        menuActivity = (MenuActivity) context;
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        backgroundPaint.setColor(getBckColor());
        canvas.drawPaint(backgroundPaint);

        // The selected element is painted once here with the flag false and again below with true,
        // so its selected look lands on top of everything.
        for(CanvasElement ce : cObjects) {
            ce.paint(getContext(), canvas, false);
        }


        if (activeObject != null) {
            activeObject.paint(getContext(), canvas, true);
        }

        canvas.save();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the measure mode, so the view fills exactly what the
        // parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * A value of -1 means no gesture baseline yet. The first two-finger move only records these
     * values and transforms nothing.
     */
    private float prev_dist = -1;
    private float prev_rot = -1;
    private float prev_x = -1;
    private float prev_y = -1;

    private boolean firstTouch = false;

    /**
     * Time of the last down event taken as a first tap, used to spot a second tap.
     */
    private long time = 0;

    final Handler handler = new Handler();

    /**
     * Serves as both the double-tap window and the delay before an empty-space tap clears the
     * selection.
     */
    private final long DOUBLE_TAP_MS = 200;

    private boolean doubleTapped = false;

    private long getTimeMs() {
        return System.currentTimeMillis();
    }



    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float duration = (getTimeMs() - time);
                Log.d("instalogo", "down " + duration);
                // A second down within 200 ms of the first counts as a double tap. Removing the
                // pending clear keeps the current selection while the menu toggles.
                if (firstTouch && (getTimeMs() - time) <= DOUBLE_TAP_MS) {
                    doubleTapped = true;
                    firstTouch = false;
                    menuActivity.toggleMenu();
                    Log.d("***", "DOUBLE TAP!! " + (getTimeMs() - time));
                    handler.removeCallbacks(onClearActiveObjectOnSingleClick);
                }
                else {
                    doubleTapped = false;
                    if (firstTouch) {
                        Log.d("***", "FIRST TAP");
                    }
                    firstTouch = true;
                    time = getTimeMs();
                    // SINGLE TAP
                    boolean clickedSomething = false;

                    // look backwards since topmost is last painted
                    for (int i = cObjects.size()-1; i >=0 ; i--) {
                        final CanvasElement co = cObjects.get(i);
                        RectF bounds = co.getBounds();
                        if (bounds.contains((int) event.getX(), (int) event.getY())) {
                            clickedSomething = true;

                            lastActiveObject = activeObject;
                            activeObject = co;

                            if (lastActiveObject != null && !lastActiveObject.equals(activeObject)) {
                                menuActivity.onClearActiveObject();
                            }


                            prev_x = event.getX();
                            prev_y = event.getY();
                            // Setting i to -1 ends the loop after the first hit, so only the
                            // topmost element under the finger is selected.
                            i = -1;
                        }
                    }
                    if (!clickedSomething) {
                        // The clear is delayed rather than done now, so a second tap or a drag can
                        // still cancel it.
                        handler.postDelayed(onClearActiveObjectOnSingleClick, DOUBLE_TAP_MS);
                    }
                    else {
                        menuActivity.onSelectActiveObject();
                    }
                    invalidate();
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                Log.d("instalogo", "cancel");
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN :{
                Log.d("instalogo", "pdown");
                break;
            }

            case MotionEvent.ACTION_POINTER_UP : {
                Log.d("instalogo", "pup");
                pointerGotUp = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Any movement means this was not a plain tap, so a pending selection clear is
                // dropped.
                handler.removeCallbacks(onClearActiveObjectOnSingleClick);
                if (activeObject != null) {
                    try {
                        final float x1 = (int) event.getX(0);
                        // With a single pointer, asking for pointer index 1 throws
                        // IllegalArgumentException, which sends the event to the one-finger branch
                        // in the catch.
                        final float x2 = (int) event.getX(1);
                        final float y1 = (int) event.getY(0);
                        final float y2 = (int) event.getY(1);
                        final float dist = FloatMath.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
                        final float rotation = (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
                        final float midX = (x1 + x2) / 2;
                        final float midY = (y1 + y2) / 2;

                        if (prev_dist == -1) {
                            prev_dist = dist;
                            prev_rot = rotation;
                            prev_x = midX;
                            prev_y = midY;
                        } else {
                            // The scale is the ratio of finger spread between events. For example,
                            // fingers 100 px apart and then 120 px apart scale the element by 1.2
                            // about its center.
                            final float scale = dist / prev_dist;
                            activeObject.scale(scale, activeObject.getBounds().centerX(), activeObject.getBounds().centerY());

                            // The rotation step is the change in the angle of the line between the
                            // fingers, in degrees, applied about the element's current center.
                            final float delta_rot = rotation - prev_rot;
                            activeObject.rotate(delta_rot, activeObject.getBounds().centerX(), activeObject.getBounds().centerY());

                            Log.d("instalogo", "prevset");

                            // The midpoint is applied only when the previous event was also
                            // two-finger, because prev_x and prev_y may still hold a one-finger
                            // position.
                            if (wasLastTouchMulti) {
                                Log.d("instalogo", "multimove midX: " + midX + "  prevX: " + prev_x);

                                activeObject.translate(midX - prev_x, midY - prev_y);
                            }
                            prev_x = midX;
                            prev_y = midY;
                            prev_dist = dist;
                            prev_rot = rotation;
                        }
                        wasLastTouchMulti = true;
                    } catch (IllegalArgumentException e) {
                        // not a multitouch event

                        Log.d("instalogo", "nomulti");
                        // Resetting the baseline makes the next two-finger move start fresh
                        // instead of scaling against an old spread.
                        prev_dist = -1;
                        prev_rot = -1;
                        if (!wasLastTouchMulti) {

                            // When the finger is more than 25 dp-converted units from the stored
                            // point, as after a clear has set it to -1, the point is rebased so
                            // the translate below moves by zero instead of jumping.
                            if (Math.abs(event.getX() - prev_x) > C.dpToPixel(25, menuActivity)
                             || Math.abs(event.getY() - prev_y) > C.dpToPixel(25, menuActivity)) {

                                prev_x = event.getX();
                                prev_y = event.getY();

                            }

                            activeObject.translate(event.getX() - prev_x, event.getY() - prev_y);

                        }
                        // After a two-finger move only this rebase runs, so lifting one finger
                        // does not snap the element toward the remaining finger.
                        prev_x = event.getX(0);
                        prev_y = event.getY(0);
                        wasLastTouchMulti = false;

                    }
                }
                pointerGotUp = false;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                Log.d("instalogo", "up");
                wasLastTouchMulti = false;
                break;
            }
        }
        return true;
    }

    Runnable onClearActiveObjectOnSingleClick = new Runnable() {
        @Override
        public void run() {
            // Resets the drag origin so the next one-finger move rebases instead of translating
            // from a stale point.
            prev_x = -1;
            prev_y = -1;
            Log.d("***", "SINGLE TAP!!");
            activeObject = null;
            menuActivity.onClearActiveObject();
            invalidate();
        }
    };



    public void deleteSelected() {
        if (activeObject != null) {
            cObjects.remove(cObjects.indexOf(activeObject));
            activeObject = null;
            invalidate();
        }
    }

    public void flipSelected() {
        activeObject.flip();
        invalidate();
    }

    public void addImage(Bitmap bitmap) {
        // Bitmaps wider or taller than 4096 px are recycled and rejected with a short toast
        // instead of being added.
        if (bitmap.getWidth() > 4096 || bitmap.getHeight() > 4096) {
            Bitmaps.recycle(bitmap);
            Toast.makeText(menuActivity, ":(", Toast.LENGTH_SHORT).show();
            return;
        }

        // New elements start just right of and below the view center, offset by 20 and 5 px.
        int centerX = (getWidth()/2)+20;
        int centerY = (getHeight()/2)+5;
        CanvasImage ci = new CanvasImage(centerX, centerY, bitmap);

        // rescale if too big
        RectF r = ci.getBounds();
        float w = r.width();
        float h = r.height();
        // Shrinks to fit 500x300, e.g. 1000x400 becomes 500x200 and 200x400 becomes 150x300.
        if (w > 500 || h > 300) {
            float ratio = Math.min(500/w, 300/h);
            ci.scale(ratio);
        }


        ci.translateCenterToTopLeft();
        cObjects.add(ci);
        // A newly added element becomes the selection, so it can be dragged at once.
        activeObject = ci;
        invalidate();
    }

    public void addText(String txt) {
        int centerX = (getWidth()/2)+20;
        int centerY = (getHeight()/2)+5;

        // Each channel is Math.random() times 255, truncated, which gives a value from 0 to 254.
        int color = Color.rgb(
                (new Float(Math.random()*255d)).intValue(),
                (new Float(Math.random()*255d)).intValue(),
                (new Float(Math.random()*255d)).intValue());

        CanvasText ct = new CanvasText(txt, centerX, centerY, color);
        ct.translateCenterToTopLeft();
        cObjects.add(ct);
        activeObject = ct;
        invalidate();
    }


    public void addObject(Integer resourceId) {

        int centerX = (getWidth()/2)+20;
        int centerY = (getHeight()/2)+5;
        CanvasObject co = new CanvasObject(centerX, centerY, resourceId, menuActivity);
        co.translateCenterToTopLeft();
        cObjects.add(co);
        activeObject = co;
        invalidate();
    }

    public List<CanvasElement> getElements() {
        return cObjects;
    }

    public void setElements(List<CanvasElement> elements) {
        // Keeps the given list itself, so later adds, removes and reordering act on the caller's
        // list.
        this.cObjects = elements;
    }

    public void setBckColor(int bckColor) {
        this.bckColor = bckColor;
        invalidate();
    }

    public int getBckColor() {
        return bckColor;
    }

    public void sendBackSelected() {
        // Moving the element to index 0 paints it first, under all others, and makes hit-testing
        // reach it last. The selection is then cleared through the same runnable a single tap
        // uses.
        cObjects.remove(activeObject);
        cObjects.add(0, activeObject);
        onClearActiveObjectOnSingleClick.run();
    }

    public void bringFrontSelected() {
        cObjects.remove(activeObject);
        // Appending the element makes it painted last and hit-tested first.
        cObjects.add(activeObject);
        onClearActiveObjectOnSingleClick.run();
    }

    public void clearSelection() {
        menuActivity.onClearActiveObject();
        activeObject = null;
        invalidate();
    }

    public void clearAll() {
        clearSelection();
        cObjects = new ArrayList<CanvasElement>();
        invalidate();
    }

    public void setAll(List<CanvasElement> cElementList) {
        clearAll();
        // A null list leaves the empty list made by clearAll in place.
        if (cElementList != null) {
            cObjects = cElementList;
        }
        invalidate();
    }
}
