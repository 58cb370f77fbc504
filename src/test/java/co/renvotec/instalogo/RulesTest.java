/*
 * Checks the pure rules beneath the editor and sharing under Robolectric. It covers mapping slider
 * progress to values, wrapping rotation, sizing the object list by unlock flags, and a
 * save-then-load round trip through StorageServiceImpl for one text, object and image element. It
 * also checks that broken files load as null, and that share targets are matched by package name.
 * Each test builds its own inputs, and only the storage tests touch files, in the app's files
 * directory.
 */
package co.renvotec.instalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasImage;
import co.renvotec.instalogo.canvas.CanvasObject;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.res.FontResources;
import co.renvotec.instalogo.res.ObjectResources;
import co.renvotec.instalogo.storage.impl.StorageServiceImpl;
import co.renvotec.instalogo.util.ResolveInfos;
import co.renvotec.instalogo.util.ResolveInfos.ShareType;
import co.renvotec.instalogo.util.SeekBars;
import co.renvotec.instalogo.util.Strings;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the editor's and the sharing jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Robolectric application context, needed to build a CanvasObject and to give storage and
     * files a home.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void slidersMapValuesOntoHundredSteps() {
        // A slider has 100 steps across min..max: 2.5 in 0..10 is a quarter of the way, so 25
        // steps, and 25 steps back gives 2.5.
        assertEquals(25, SeekBars.valueToProgress(2.5f, 0, 10));
        assertEquals(2.5f, SeekBars.progressToValue(25, 0, 10), 0.0001);
        // 0 is the midpoint of -180..180, so it lands on step 50; step 0 gives the lower bound,
        // -10.
        assertEquals(50, SeekBars.valueToProgress(0, -180, 180));
        assertEquals(-10, SeekBars.progressToValue(0, -10, 20), 0.0001);
    }

    @Test
    public void rotationWrapsIntoPlusMinus180() {
        CanvasText text = new CanvasText("A", 0, 0, Color.RED);
        // Rotations add up and wrap into -180..180: 170 + 30 = 200, which becomes 200 - 360 =
        // -160.
        text.rotate(170);
        text.rotate(30);
        assertEquals(-160, text.getRotationDegrees(), 0.0001);
        // -160 - 40 = -200 wraps the other way to -200 + 360 = 160.
        text.rotate(-40);
        assertEquals(160, text.getRotationDegrees(), 0.0001);
    }

    @Test
    public void eachUnlockFlagWidensTheObjectList() {
        // The base list has 20 objects; the first flag adds 10, the second adds 20, and both
        // together give 50.
        assertEquals(20, ObjectResources.getList(false, false).size());
        assertEquals(30, ObjectResources.getList(true, false).size());
        assertEquals(40, ObjectResources.getList(false, true).size());
        List<Integer> all = ObjectResources.getList(true, true);
        assertEquals(50, all.size());
        // In the full list an object's id is its index, and resourceToId and idToResource must
        // invert each other for every entry.
        for (int id = 0; id < all.size(); id++) {
            assertEquals(id, ObjectResources.resourceToId(all.get(id)));
            assertEquals(all.get(id), ObjectResources.idToResource(id));
        }
    }

    @Test
    public void savedTextObjectAndImageLoadWithEveryProperty() throws Exception {
        CanvasText text = new CanvasText("Logo", 10, 20, Color.RED);
        text.scale(2);
        text.rotate(30);
        text.flip();
        text.setAlpha(100);
        text.setTextArc(5);
        text.setFontName(FontResources.Name.GIGI);
        text.setLetterSpacing(4);
        text.setOutlined(true);
        text.setOutlineColor(Color.CYAN);
        text.setOutlineSize(3);
        text.setShadowed(true);
        text.setGradientOn(true);
        text.setGradientColor1(Color.YELLOW);
        text.setGradientColor2(Color.MAGENTA);
        // Id 3 is in the base list, so this object is available without either unlock flag.
        CanvasObject object = new CanvasObject(30, 40, ObjectResources.idToResource(3), context);
        object.setColor(Color.BLUE);
        object.setAlpha(50);
        object.scale(0.5f);
        object.rotate(-45);
        object.flip();
        // One green pixel on a transparent 20x10 bitmap makes the image content non-uniform for
        // the round trip.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(3, 4, Color.GREEN);
        CanvasImage image = new CanvasImage(5, 6, bitmap);
        image.scale(3);
        image.rotate(90);
        image.flip();
        image.setAlpha(70);

        File file = new File(context.getFilesDir(), "logo.json");
        StorageServiceImpl storage = new StorageServiceImpl(context);
        List<CanvasElement> saved = Arrays.<CanvasElement>asList(text, object, image);
        // save must report success before load is tried; the list order text, object, image is
        // kept on load.
        assertTrue(storage.save(file, saved));
        List<CanvasElement> loaded = storage.load(file);
        assertEquals(3, loaded.size());
        for (int i = 0; i < 3; i++) {
            // Elements are compared through their toJson strings, so the round trip is judged by
            // what toJson writes.
            assertEquals(saved.get(i).toJson().toString(), loaded.get(i).toJson().toString());
        }
    }

    @Test
    public void brokenOrEmptyFilesLoadAsNothing() {
        StorageServiceImpl storage = new StorageServiceImpl(context);
        File file = new File(context.getFilesDir(), "broken.json");
        // An empty file, malformed JSON, and a TEXT entry with no other fields must each load as
        // null rather than as a partial list.
        for (String content : new String[] {"", "{not json", "[{\"type\":\"TEXT\"}]"}) {
            Strings.save(file, content);
            assertNull(content, storage.load(file));
        }
        // An empty array is valid and gives an empty list, not null, unlike a missing file below.
        Strings.save(file, "[]");
        assertTrue(storage.load(file).isEmpty());
        assertNull(storage.load(new File(context.getFilesDir(), "missing.json")));
    }

    /**
     * Only activityInfo.packageName is filled in, since that is the field the matching tests
     * depend on.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        return info;
    }

    @Test
    public void shareTargetsMatchByPackageName() {
        // Each row holds a share type and two package names that must match it. The second names
        // show that matching is not plain equality: there is a Facebook name in another case, and
        // email and Dropbox names under other prefixes.
        String[][] matching = {
            {"EMAIL", "com.android.email", "com.example.gmail"},
            {"FACEBOOK", "com.facebook.katana", "Com.Facebook.Orca"},
            {"DROPBOX", "com.dropbox.android", "org.dropbox"},
            {"EVERNOTE", "com.evernote", "com.evernote.skitch"},
            {"BOX", "com.box.android", "com.box.android.x"},
        };
        for (String[] row : matching) {
            ShareType type = ShareType.valueOf(row[0]);
            assertTrue(row[1], ResolveInfos.matches(app(row[1]), type));
            assertTrue(row[2], ResolveInfos.matches(app(row[2]), type));
            assertFalse(row[0], ResolveInfos.matches(app("org.example.viewer"), type));
        }
        // For Evernote and Box, a name holding the word under a different prefix does not match.
        assertFalse(ResolveInfos.matches(app("org.example.evernote"), ShareType.EVERNOTE));
        assertFalse(ResolveInfos.matches(app("org.box.android"), ShareType.BOX));
        // A ResolveInfo with no activityInfo must give false instead of throwing.
        assertFalse(ResolveInfos.matches(new ResolveInfo(), ShareType.FACEBOOK));
        // find skips null entries and returns the first entry that matches.
        assertEquals("com.dropbox.android", ResolveInfos.find(
                Arrays.asList(null, app("com.facebook.katana"), app("com.dropbox.android")), ShareType.DROPBOX)
                .activityInfo.packageName);
        // A null list gives null.
        assertNull(ResolveInfos.find(null, ShareType.BOX));
    }
}
