/*
 * Checks the home screen's four entries under Robolectric: create, open, how-to and more apps.
 * Each test clicks a container view and inspects the next started intent, and intents for the
 * editor are passed to Ui.editor so the resulting canvas can be checked.
 */
package co.renvotec.instalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.storage.impl.StorageServiceImpl;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, and Ui.idle follows before
        // any click.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Ui.idle();
    }

    @Test
    public void createOpensAnEmptyEditor() {
        home.findViewById(R.id.create_container).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        // Create must start the editor with no elements.
        assertTrue(Ui.canvas(Ui.editor(started)).getElements().isEmpty());
    }

    @Test
    public void openListsSavedLogosNewestNameFirstAndReopensThePick() {
        // Two files are written through the app's own storage into its directory, one empty and
        // one holding a text, so the picker lists real saved data.
        File dir = new File(Environment.getExternalStorageDirectory(), StorageServiceImpl.DIRECTORY);
        dir.mkdirs();
        StorageServiceImpl storage = new StorageServiceImpl(home);
        storage.save(new File(dir, "instalogo-20260101-100000.json"), Collections.<CanvasElement>emptyList());
        storage.save(new File(dir, "instalogo-20260102-100000.json"),
                Arrays.<CanvasElement>asList(new CanvasText("Hi", 0, 0, 0xFF112233)));

        home.findViewById(R.id.open_container).performClick();
        Ui.idle();
        GridView grid = (GridView) Ui.dialogView().findViewById(R.id.grid);
        // Both files are listed, and the name with the later timestamp is expected first.
        assertEquals(2, grid.getChildCount());
        assertEquals("instalogo-20260102-100000.json",
                ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Tapping the first row reopens that file: the editor's first element must be the saved
        // text.
        grid.getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), started.getComponent().getClassName());
        CanvasText text = (CanvasText) Ui.canvas(Ui.editor(started)).getElements().get(0);
        assertEquals("Hi", text.getText());
    }

    @Test
    public void howToAndMoreAppsOpenTheSite() {
        // Both entries are expected to open the same site with ACTION_VIEW.
        for (int id : new int[] {R.id.howto_container, R.id.more_apps_container}) {
            home.findViewById(id).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Uri.parse("http://app-site.example/"), started.getData());
        }
    }
}
