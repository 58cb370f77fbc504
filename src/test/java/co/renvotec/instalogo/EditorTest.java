/*
 * Drives the logo editor under Robolectric the way a user would: clicking labelled buttons,
 * answering dialogs, dragging sliders and sending touches to the canvas. Each test gets a new
 * editor from Ui.editor, and the canvas and menu are taken from that editor when the test instance
 * is built. The private helpers add a text, an object or a picked photo and leave the new element
 * selected as canvas.activeObject. Assertions check element state, the active submenu and, in
 * places, rendered pixels.
 */
package co.renvotec.instalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasImage;
import co.renvotec.instalogo.canvas.CanvasObject;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.menu.Menu;
import co.renvotec.instalogo.menu.MenuView;
import co.renvotec.instalogo.res.FontResources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with its own editor and an
     * empty canvas.
     */
    private final MenuActivity editor = Ui.editor();
    private final CanvasView canvas = Ui.canvas(editor);
    private final MenuView menu = (MenuView) editor.findViewById(R.id.menu);

    private CanvasText addText(String words) {
        Ui.click(editor, "Add text");
        ((EditText) shadowOf((AlertDialog) Ui.dialog()).getView()).setText(words);
        // OK commits the typed words, and the new text is read back as the active object.
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        return (CanvasText) canvas.activeObject;
    }

    private CanvasObject addObject(int position) {
        Ui.click(editor, "Add object");
        GridView grid = (GridView) Ui.dialogView().findViewById(R.id.grid);
        // The tap on the grid cell makes the pick; Ui.idle runs before activeObject is read.
        grid.getChildAt(position).performClick();
        Ui.idle();
        return (CanvasObject) canvas.activeObject;
    }

    private void addPhoto(int width, int height, int color) {
        Ui.click(editor, "Add photo");
        // Add photo must have started a GET_CONTENT request for images; the test takes that intent
        // so it can answer it.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Encodes a solid-colour PNG of the requested size as the bytes the content resolver
        // returns for the URI.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The width goes into the URI, so photos of different widths in one test get different
        // content addresses.
        Uri uri = Uri.parse("content://photos/" + width);
        shadowOf(editor.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data, as if the user had chosen this image.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Ui.idle();
    }

    /** Sets the slider of the open submenu as a user would drag it. */
    private void slide(int progress) {
        SeekBar bar = Ui.seekBar(menu);
        bar.setProgress(progress);
    }

    /** Picks a colour in the open colour picker and presses OK; returns the colour it opened at. */
    private int pick(int color) {
        // The picker's layout holds the preview at child 0, so the sliders are children 1 to 3 in
        // red, green, blue order.
        AlertDialog picker = (AlertDialog) Ui.dialog();
        ViewGroup sliders = (ViewGroup) shadowOf(picker).getView();
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        // Reads the colour the picker opened at before any slider is changed.
        int opened = Color.rgb(((SeekBar) sliders.getChildAt(1)).getProgress(),
                ((SeekBar) sliders.getChildAt(2)).getProgress(), ((SeekBar) sliders.getChildAt(3)).getProgress());
        for (int i = 0; i < 3; i++) {
            ((SeekBar) sliders.getChildAt(i + 1)).setProgress(rgb[i]);
        }
        // OK hands the new colour to the editor through the picker's listener.
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        return opened;
    }

    /** Size, Rotate and Flip, which every submenu offers, change the selected element. */
    private void sizeTurnAndFlip(CanvasElement element, int size, double scale, int turn, double degrees) {
        // Each slider submenu is closed with Done before the next one opens.
        Ui.click(editor, "Size");
        slide(size);
        assertEquals(scale, element.getScale(), 0.01);
        Ui.click(editor, "Done");
        Ui.click(editor, "Rotate");
        slide(turn);
        assertEquals(degrees, element.getRotationDegrees(), 0.01);
        Ui.click(editor, "Done");
        Ui.click(editor, "Flip");
        // A single Flip click from the starting state must leave the element flipped.
        assertTrue(element.isFlipped());
    }

    /** The box around the pixels that the text paints on its own. */
    private Rect painted(CanvasText text) {
        // Paints only this text onto a transparent bitmap the size of the canvas, so every pixel
        // with non-zero alpha belongs to the text.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        text.paint(editor, new Canvas(bitmap), false);
        Rect box = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Rect.union on an empty box takes the new rect, so the box stays empty when
                // nothing is painted and otherwise grows to cover every painted pixel.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    box.union(new Rect(x, y, x + 1, y + 1));
                }
            }
        }
        return box;
    }

    @Test
    public void addTextAddsAtTheCentreOnOkOnly() {
        Ui.click(editor, "Add text");
        // Cancelling the text dialog must add nothing.
        Ui.answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(canvas.getElements().isEmpty());

        CanvasText text = addText("Logo");
        assertEquals("Logo", text.getText());
        assertEquals(canvas.getElements().get(0), text);
        // The new text's centre is expected within 3 pixels of half the canvas width plus 20.
        assertEquals(canvas.getWidth() / 2 + 20, text.getCenterPoint().x, 3);
        assertEquals(Menu.TEXT, menu.getActiveMenu());
    }

    @Test
    public void addObjectListsTheObjectsAndAddsThePick() throws Exception {
        Ui.click(editor, "Add object");
        GridView grid = (GridView) Ui.dialogView().findViewById(R.id.grid);
        // Without any unlock key, only the 20 base objects are offered.
        assertEquals(20, grid.getAdapter().getCount());
        Ui.click(Ui.dialogView(), "Cancel");

        // Setting the 10-object key to 1 unlocks catalogue entries 21 to 30, so the grid shows 30
        // cells; commit writes synchronously before the next click.
        MenuActivity.sharedPrefs.edit().putInt(MenuActivity.ADD_10_OBJECT_KEY, 1).commit();
        Ui.click(editor, "Add object");
        grid = (GridView) Ui.dialogView().findViewById(R.id.grid);
        assertEquals(30, grid.getAdapter().getCount());
        grid.getChildAt(2).performClick();
        Ui.idle();
        CanvasObject object = (CanvasObject) canvas.activeObject;
        // The saved resourceId is the ObjectResources index, not the R value, so cell 2 gives 2.
        assertEquals(2, object.toJson().getInt("resourceId"));
        assertEquals(Menu.OBJECT, menu.getActiveMenu());
        assertEquals(96, object.getBounds().width(), 1);
    }

    @Test
    public void addPhotoAddsThePickedImageScaledAndRefusesAHugeOne() throws Exception {
        // A 1000 by 400 photo is expected to be placed at half its width, 500 pixels.
        addPhoto(1000, 400, Color.RED);
        CanvasImage image = (CanvasImage) canvas.activeObject;
        assertEquals(500, image.getBounds().width(), 1);
        assertEquals(Menu.IMAGE, menu.getActiveMenu());
        Ui.click(editor, "Done");

        // A 4100-pixel-wide image is refused with a ":(" toast, and the canvas keeps its single
        // element.
        addPhoto(4100, 10, Color.BLACK);
        assertEquals(":(", ShadowToast.getTextOfLatestToast());
        assertEquals(1, canvas.getElements().size());
        Ui.click(editor, "Done");

        // A third photo is tapped to select it, then dragged 60 pixels down in 20-pixel steps. The
        // test expects this to uncover the first image's centre, so red shows there and blue shows
        // at the moved photo's centre.
        addPhoto(60, 60, Color.BLUE);
        RectF second = canvas.activeObject.getBounds();
        Ui.tap(canvas, second.centerX(), second.centerY());
        for (int dy = 20; dy <= 60; dy += 20) {
            Ui.touch(canvas, MotionEvent.ACTION_MOVE, second.centerX(), second.centerY() + dy);
        }
        second = canvas.activeObject.getBounds();
        RectF first = image.getBounds();
        assertEquals(Color.RED, Ui.pixel(canvas, (int) first.centerX(), (int) first.centerY()));
        assertEquals(Color.BLUE, Ui.pixel(canvas, (int) second.centerX(), (int) second.centerY()));
    }

    @Test
    public void touchSelectsTheTopmostMovesScalesTurnsAndClears() throws Exception {
        // Two objects are stacked at the same spot, and the one added later is on top.
        CanvasObject bottom = addObject(0);
        Ui.click(editor, "Done");
        CanvasObject top = addObject(1);
        RectF bounds = top.getBounds();
        float x = bounds.centerX(), y = bounds.centerY();

        // A tap near the corner, away from both objects, clears the selection; after 300 ms the
        // menu is back at MAIN.
        Ui.tap(canvas, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(canvas.activeObject);
        assertEquals(Menu.MAIN, menu.getActiveMenu());

        // A tap on the shared centre must pick the topmost object, the one added later.
        Ui.tap(canvas, x, y);
        assertSame(top, canvas.activeObject);
        assertTrue(Ui.find(menu, "Delete selected").isEnabled());

        // The two moves end 20 pixels right and 10 down of the tapped point. The centre must
        // follow by the same amount while the bottom object keeps its bounds.
        Ui.touch(canvas, MotionEvent.ACTION_MOVE, x + 10, y);
        Ui.touch(canvas, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        assertEquals(x + 20, top.getBounds().centerX(), 1);
        assertEquals(y + 10, top.getBounds().centerY(), 1);
        assertEquals(bounds, bottom.getBounds());

        // The expected values treat the last two arguments as the second finger's offset. The span
        // goes from 40 at offset (40, 0) to 80√2 ≈ 113.1 at offset (80, 80), which is a scale of
        // about 2.83, and its angle turns from 0 to 45 degrees.
        Ui.pinch(canvas, x, y, 40, 0);
        Ui.pinch(canvas, x, y, 80, 80);
        assertEquals(80 * Math.sqrt(2) / 40, top.getScale(), 0.05);
        assertEquals(45, top.getRotationDegrees(), 1);
        // Offset (800, 800) would give 800√2 / 40 ≈ 28.3, so the scale is expected to clamp at
        // MAX_SCALE.
        Ui.pinch(canvas, x, y, 800, 800);
        assertEquals(CanvasElement.MAX_SCALE, top.getScale(), 0.01);
        // A w by h box turned 45 degrees spans (w + h) / √2 across, and the test expects 10 times
        // that at the clamped scale.
        assertEquals((bounds.width() + bounds.height()) * 10 / Math.sqrt(2), top.getBounds().width(), 1);

        // Unlike the single corner tap earlier, a tap followed at once by another press there must
        // leave top selected and show the show_menu control.
        Ui.tap(canvas, 2, 2);
        Ui.touch(canvas, MotionEvent.ACTION_DOWN, 2, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(top, canvas.activeObject);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.show_menu).getVisibility());
    }

    @Test
    public void mainMenuEditsMovesDeletesAndColoursTheBackground() throws Exception {
        CanvasText text = addText("A");
        Ui.click(editor, "Done");
        // Edit selected reopens the submenu for the selected element's type, here TEXT.
        Ui.click(editor, "Edit selected");
        assertEquals(Menu.TEXT, menu.getActiveMenu());
        Ui.click(editor, "Done");
        CanvasObject object = addObject(0);
        Ui.click(editor, "Done");

        // With the object selected, cancelling Move must leave it at index 0, and the positive
        // answer must put it at index 1.
        Ui.click(editor, "Move");
        Ui.answer(AlertDialog.BUTTON_NEGATIVE);
        assertSame(object, canvas.getElements().get(0));
        // Selects the object directly and calls onSelectActiveObject, so no touch is needed.
        canvas.activeObject = object;
        editor.onSelectActiveObject();
        Ui.click(editor, "Move");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertSame(object, canvas.getElements().get(1));

        canvas.activeObject = text;
        editor.onSelectActiveObject();
        // Delete asks first: cancel keeps both elements, and OK removes the text so only the
        // object remains.
        Ui.click(editor, "Delete selected");
        Ui.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, canvas.getElements().size());
        Ui.click(editor, "Delete selected");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, canvas.getElements().size());
        assertSame(object, canvas.getElements().get(0));

        Ui.click(editor, "Background color");
        // The background picker opens at white, and OK applies 0xFF336699.
        assertEquals(Color.WHITE, pick(0xFF336699));
        assertEquals(0xFF336699, canvas.getBckColor());

        // Hide menu collapses the menu to height 0 after its 300 ms and shows show_menu. Show menu
        // restores 100 dp, which goes through C.dpToPixel so the check holds at any density.
        Ui.click(editor, "Hide menu");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, menu.getLayoutParams().height);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.show_menu).getVisibility());
        Ui.click(editor, "Show menu");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(C.dpToPixel(100, editor), menu.getLayoutParams().height);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hide_menu).getVisibility());
    }

    @Test
    public void textMenuChangesTheSelectedText() {
        CanvasText text = addText("Logo");

        Ui.click(editor, "Edit text");
        ((EditText) shadowOf((AlertDialog) Ui.dialog()).getView()).setText("Brand");
        Ui.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Brand", text.getText());

        Ui.click(editor, "Style");
        ListView fonts = (ListView) Ui.dialogView().findViewById(R.id.fontlist);
        // Style lists one row per FontResources.Name, and the row at index 2 is AMELIA_BT.
        assertEquals(FontResources.Name.values().length, fonts.getAdapter().getCount());
        fonts.getChildAt(2).performClick();
        assertEquals(FontResources.Name.AMELIA_BT, text.getFontName());
        // The typeface for the picked name must also load.
        assertNotNull(Typefaces.get(editor, FontResources.Name.AMELIA_BT));

        int colour = text.getColor();
        Ui.click(editor, "Color");
        // The colour picker opens at the text's current colour.
        assertEquals(colour, pick(0xFF102030));
        assertEquals(0xFF102030, text.getColor());

        // The expected values here and in the other two menus fit scale = 0.1 + 0.099 × progress
        // and degrees = 3.6 × (progress − 50). For example, 19 gives 1.981 and 75 gives 90.
        sizeTurnAndFlip(text, 19, 1.981, 75, 90);
        Ui.click(editor, "Opacity");
        slide(50);
        // 50 percent of 255 is 127.5, and the alpha is expected as 127.
        assertEquals(127, text.getAlpha());
        Ui.click(editor, "Done");
        assertEquals(Menu.TEXT, menu.getActiveMenu());

        Ui.click(editor, "Shadow");
        Ui.click(editor, "On");
        // While the shadow is on, its On button is disabled; Off clears the shadow.
        assertTrue(text.isShadowed());
        assertFalse(Ui.find(menu, "On").isEnabled());
        Ui.click(editor, "Off");
        assertFalse(text.isShadowed());
        Ui.click(editor, "Done");

        Ui.click(editor, "Gradient");
        Ui.click(editor, "On");
        assertTrue(text.isGradientOn());
        Ui.click(editor, "Top color");
        // Top color opens at green and Bottom color at blue. Top sets gradientColor2 and Bottom
        // sets gradientColor1.
        assertEquals(Color.GREEN, pick(0xFF0000FF));
        Ui.click(editor, "Bottom color");
        assertEquals(Color.BLUE, pick(0xFFFF0000));
        assertEquals(0xFF0000FF, text.getGradientColor2());
        assertEquals(0xFFFF0000, text.getGradientColor1());
        Ui.click(editor, "Done");

        Ui.click(editor, "Outline");
        Ui.click(editor, "On");
        assertTrue(text.isOutlined());
        // Outline slider 40 is expected to give an outline size of 10.
        slide(40);
        assertEquals(10, text.getOutlineSize(), 0.01);
        Ui.click(editor, "Color");
        // The outline colour picker opens at dark grey.
        assertEquals(Color.DKGRAY, pick(0xFF00FF00));
        assertEquals(0xFF00FF00, text.getOutlineColor());
        Rect outlined = painted(text);
        text.setOutlined(false);
        Rect fill = painted(text);
        // A mitred corner reaches up to twice the outline's width past the glyph, here at scale 2.
        fill.inset(-40, -40);
        // The message prints both boxes, so a failure shows how far the outline spilled.
        assertTrue(fill + " holds " + outlined, fill.contains(outlined));
        // The outline is turned back on before Done, leaving the text as the menu set it.
        text.setOutlined(true);
        Ui.click(editor, "Done");

        Ui.click(editor, "Spacing");
        slide(100);
        // Spacing slider 100 is expected to give a letter spacing of 20.
        assertEquals(20, text.getLetterSpacing(), 0.01);
        Ui.click(editor, "Done");
        Ui.click(editor, "Arc");
        slide(75);
        // Arc slider 75 is expected to give an arc of 5, and the arced text must still have a
        // height.
        assertEquals(5, text.getTextArc(), 0.01);
        assertNotEquals(0, text.getUntransformedBounds().height());
    }

    @Test
    public void objectMenuRecoloursSizesFadesTurnsAndFlips() {
        CanvasObject object = addObject(0);
        Ui.click(editor, "Color");
        pick(0xFF00FF00);
        assertEquals(0xFF00FF00, object.getColor());
        RectF bounds = object.getBounds();
        // The centre takes the picked colour, while the pixel 4 px inside the top-left corner must
        // stay white, so the tint covers only the drawn shape and not the whole bounds.
        assertEquals(0xFF00FF00, Ui.pixel(canvas, (int) bounds.centerX(), (int) bounds.centerY()));
        assertEquals(Color.WHITE, Ui.pixel(canvas, (int) bounds.left + 4, (int) bounds.top + 4));

        Ui.click(editor, "Opacity");
        slide(50);
        // As with text, opacity 50 gives alpha 127.
        assertEquals(127, object.getAlpha());
        Ui.click(editor, "Done");
        // By the same mapping, 50 gives scale 5.05 and 25 gives −90 degrees.
        sizeTurnAndFlip(object, 50, 5.05, 25, -90);
    }

    @Test
    public void imageMenuSizesTurnsAndFlips() {
        addPhoto(100, 50, Color.GREEN);
        // By the same mapping, 29 gives scale 2.97 and 100 gives 180 degrees.
        sizeTurnAndFlip(canvas.activeObject, 29, 2.97, 100, 180);
        Ui.click(editor, "Done");
        // Done from the image menu returns to MAIN.
        assertEquals(Menu.MAIN, menu.getActiveMenu());
    }
}
