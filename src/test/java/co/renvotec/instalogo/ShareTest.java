/*
 * Drives the editor end to end through the share dialog using the Ui helper. Each test starts a
 * fresh MenuActivity with a "Logo" text element. The tests check the JSON file written by Save to
 * app, the PNG and JPEG files inserted into the media store, the intents started for app buttons
 * and for More, autosave on Home and Back, and the rating prompt. Successful shares are counted in
 * MenuActivity.sharedPrefs under SAVE_COUNT_KEY, and several tests read that count.
 */
package co.renvotec.instalogo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.dialog.RatingDialog;
import co.renvotec.instalogo.storage.impl.StorageServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own editor, canvas and storage.
     */
    private final MenuActivity editor = Ui.editor();
    private final CanvasView canvas = Ui.canvas(editor);
    private final StorageServiceImpl storage = new StorageServiceImpl(editor);

    @Before
    public void drawALogo() {
        canvas.addText("Logo");
        Ui.click(editor, "Done");
    }

    /**
     * Presses Done again and takes the latest dialog as the share dialog, so callers can click its
     * buttons by their words.
     */
    private View shareDialog() {
        Ui.click(editor, "Done");
        return Ui.dialogView();
    }

    private int successes() {
        return MenuActivity.sharedPrefs.getInt(MenuActivity.SAVE_COUNT_KEY, 0);
    }

    /**
     * Reads the whole file and keeps its first length bytes, padded with zeros if the file is
     * shorter, to compare against a file signature.
     */
    private static byte[] head(String path, int length) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return Arrays.copyOf(in.readAllBytes(), length);
        }
    }

    @Test
    public void saveToAppWritesTheElementsAsJson() {
        Ui.click(shareDialog(), "Save to app");
        File[] saved = storage.list();
        assertEquals(1, saved.length);
        // The name embeds an eight-digit and a six-digit group, for example
        // instalogo-12345678-123456.json.
        assertTrue(saved[0].getName().matches("instalogo-\\d{8}-\\d{6}\\.json"));
        assertEquals("Logo", ((CanvasText) storage.load(saved[0]).get(0)).getText());
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // A save to app counts as one success.
        assertEquals(1, successes());
    }

    @Test
    public void saveToPhotoLibraryWritesRealImagesIntoTheMediaStore() throws Exception {
        // Each pass reopens the share dialog and picks one format from the nested dialog.
        for (String type : new String[] {"Save as transparent PNG", "Save as PNG", "Save as JPEG"}) {
            Ui.click(shareDialog(), "Save to photo library");
            Ui.click(Ui.dialogView(), type);
        }
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(editor.getContentResolver()).getInsertStatements();
        assertEquals(3, inserts.size());
        // These are the PNG signature and the JPEG start marker; the first two saves are PNG
        // variants and the last is JPEG.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8};
        for (int i = 0; i < 3; i++) {
            String path = inserts.get(i).getContentValues().getAsString(MediaStore.Images.Media.DATA);
            // Each file lands under Pictures/InstaLogo with an instalogo_ prefix and is registered
            // in the external images table.
            assertTrue(path.startsWith(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/InstaLogo/instalogo_"));
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(i).getUri());
            assertArrayEquals(i < 2 ? png : jpeg, head(path, i < 2 ? 4 : 2));
        }
        assertEquals(3, successes());
    }

    @Test
    public void appButtonsFollowTheInstalledAppsAndStartTheChosenOne() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        // Only a Facebook activity accepting ACTION_SEND of image/jpeg is installed, so only the
        // Facebook button stays enabled.
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(facebook, filter);

        View dialog = shareDialog();
        for (String app : new String[] {"Email", "Dropbox", "Evernote", "Box"}) {
            assertFalse(app, Ui.find(dialog, app).isEnabled());
        }
        Ui.click(dialog, "Facebook");
        // The PNG choice makes the sent type image/png, even though the filter above declares
        // image/jpeg.
        Ui.click(Ui.dialogView(), "Save as PNG");

        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Share.INTENT_FOR_SHARE, sent.requestCode);
        assertEquals(facebook, sent.intent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("image/png", sent.intent.getType());
        Uri image = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head(image.getPath(), 4));

        // The success is only counted once the started activity returns RESULT_OK.
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(1, successes());
    }

    @Test
    public void moreStartsTheSystemChooser() {
        Ui.click(shareDialog(), "More");
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a JPEG send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void homeAndBackAutosaveAndGoHome() {
        // The autosave file name is spelled intsalogo, and the test expects exactly that path.
        File autosave = new File(Environment.getExternalStorageDirectory(), "instalogo/intsalogo-autosave.json");
        Ui.click(editor, "Home");
        assertTrue(editor.isFinishing());
        assertEquals("Logo", ((CanvasText) storage.load(autosave).get(0)).getText());
        // After Home, the autosave is the only file that storage lists.
        assertEquals(Arrays.asList(autosave), Arrays.asList(storage.list()));

        MenuActivity second = Ui.editor();
        Ui.canvas(second).addText("Back");
        // Back also finishes and overwrites the same autosave with the second editor's element.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertEquals("Back", ((CanvasText) storage.load(autosave).get(0)).getText());
    }

    @Test
    public void ratingDialogShowsOnTheSecondSuccessOnly() {
        for (int success = 1; success <= 3; success++) {
            int shown = ShadowDialog.getShownDialogs().size();
            Ui.click(shareDialog(), "Save to app");
            // The share dialog is always shown, so more than one new dialog means the rating
            // dialog appeared as well.
            boolean rating = ShadowDialog.getShownDialogs().size() > shown + 1;
            assertEquals(success == 2, rating);
            if (rating) {
                assertTrue(Ui.dialog() instanceof RatingDialog);
                // Agreeing to rate opens the app's store page.
                Ui.answer(AlertDialog.BUTTON_POSITIVE);
                Intent store = shadowOf(editor).getNextStartedActivity();
                assertEquals(Uri.parse("market://details?id=co.renvotec.instalogo"), store.getData());
            }
        }
    }
}
