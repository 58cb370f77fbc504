/*
 * Covers the parts outside the editor's menus: the like prompt's timing and unlock, the crash
 * handler, the REST client and its response parsing, JsonHelper's tolerant reads, and the object,
 * font and file pickers. Answers records each REST callback in fields, and await idles the main
 * looper until one has arrived or 20 seconds have passed.
 */
package co.renvotec.instalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import co.renvotec.instalogo.canvas.CanvasObject;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.error.ErrorMessage;
import co.renvotec.instalogo.res.FontResources;
import co.renvotec.instalogo.rest.HttpResponseHandler;
import co.renvotec.instalogo.rest.RequestType;
import co.renvotec.instalogo.rest.RestClient;
import co.renvotec.instalogo.rest.RestResponseHandler;
import co.renvotec.instalogo.rest.StubRestServer;
import co.renvotec.instalogo.ui.FileAdapter;
import co.renvotec.instalogo.ui.FilePicker;
import co.renvotec.instalogo.ui.FontPicker;
import co.renvotec.instalogo.ui.ObjectPicker;
import co.renvotec.instalogo.util.DateParser;
import co.renvotec.instalogo.util.JsonHelper;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The like prompt, the crash handler, the REST client and the list pickers. */
@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest {

    /** A caller's context that takes the REST answers. */
    private static final class Answers extends ContextWrapper implements RestResponseHandler {
        /**
         * These hold the last callback's values. answered is set and never cleared, so each
         * request uses a new Answers.
         */
        JsonObject data;
        Throwable error;
        boolean answered;

        Answers() {
            // Wraps the application so the REST client has a real context.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void handleHttpResponse(JsonObject jo, RequestType requestType, Throwable throwable) {
            data = jo;
            error = throwable;
            answered = true;
        }

        /**
         * Only the general handler is checked in these tests, so the other two callbacks do
         * nothing.
         */
        @Override
        public void handleNotFoundResponse(RequestType requestType, Throwable throwable) {
        }

        @Override
        public void handleNotLoggedInResponse(RequestParams params, RequestType requestType) {
        }

        void await() throws InterruptedException {
            // The wait is capped at 20 seconds, so a lost answer fails the test instead of hanging
            // it.
            long deadline = System.currentTimeMillis() + 20000;
            while (!answered && System.currentTimeMillis() < deadline) {
                // Idling the main looper lets posted callbacks run, and the short sleep gives the
                // request time to complete.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer", answered);
        }
    }

    @Test
    public void likePromptShowsAfter30SecondsOnTheSecondStartAndUnlocks10Objects() {
        for (int start = 1; start <= 3; start++) {
            int shown = ShadowDialog.getShownDialogs().size();
            MenuActivity editor = Ui.editor();
            // Moving the start time back simulates 29 seconds passing without waiting, and the
            // one-second idle that follows shows nothing yet.
            editor.fbLikeTimerStartTime -= 29000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            // Two more seconds make 31 in all, and the prompt must show on the second start only.
            editor.fbLikeTimerStartTime -= 2000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(start == 2, ShadowDialog.getShownDialogs().size() > shown);
            if (start == 2) {
                // Accepting opens the page and unlocks 10 objects, so the grid grows from 20 to
                // 30.
                Ui.answer(AlertDialog.BUTTON_POSITIVE);
                assertEquals(Uri.parse("https://www.facebook.com/example"),
                        shadowOf(editor).getNextStartedActivity().getData());
                Ui.click(editor, "Add object");
                assertEquals(30, ((GridView) Ui.dialogView().findViewById(R.id.grid)).getAdapter().getCount());
            }
        }
        // The start count is reset to 1 so the next editor would prompt. Destroying that editor
        // before 30 seconds have passed must keep the prompt from showing.
        MenuActivity.sharedPrefs.edit().putInt(MenuActivity.START_COUNT_KEY, 1).commit();
        ActivityController<MenuActivity> left = Robolectric.buildActivity(MenuActivity.class).setup();
        int shown = ShadowDialog.getShownDialogs().size();
        left.pause().stop().destroy();
        left.get().fbLikeTimerStartTime -= 30000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void crashHandlerLogsTheReportAndEndsTheProcess() {
        // Building an editor installs the app's default crash handler; the earlier handler is kept
        // so it can be restored.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Ui.editor();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // This security manager turns System.exit into a SecurityException carrying the status, so
        // the test sees the exit code while the JVM keeps running; every other permission is
        // allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The nested cause gives the report a root cause different from the top exception.
            handler.uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom", new IllegalArgumentException("root")));
            // Reached only if the handler returns without exiting.
            fail("the process went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Both globals are restored even when an assertion fails, so later tests are not
            // affected.
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The report, expected as the first entry under this tag, follows
        // ErrorUtil.getErrorReport. It holds the type and message, the root cause's toString, the
        // model, the release, the SDK and the stack trace, whose frames name this test method.
        String report = ShadowLog.getLogsForTag("Report ::").get(0).msg;
        for (String part : new String[] {"java.lang.IllegalStateException: boom",
                "java.lang.IllegalArgumentException: root", Build.MODEL, Build.VERSION.RELEASE,
                "SDK " + Build.VERSION.SDK_INT, "OtherPartsTest.crashHandler"}) {
            assertTrue(part, report.contains(part));
        }
    }

    @Test
    public void restClientHandsTheResultDataOrTheErrorToTheContext() throws Exception {
        StubRestServer server = new StubRestServer(80);
        try {
            RequestParams params = new RequestParams();
            // The value contains an ampersand, so it must survive form encoding intact.
            params.put("message", "boom & more");
            Answers posted = new Answers();
            RestClient.post(posted, params, RequestType.ERRORSADD);
            // The POST is expected to return the sent message in the result data, with no error.
            posted.await();
            assertNull(posted.error);
            assertEquals("boom & more", posted.data.get("message").getAsString());

            Answers got = new Answers();
            // A GET with the same params is expected to return the same message.
            RestClient.get(got, params, RequestType.ERRORSADD);
            got.await();
            assertEquals("boom & more", got.data.get("message").getAsString());

            Answers failed = new Answers();
            // This request is expected to fail, and the handler must pass on the throwable with
            // null data.
            new AsyncHttpClient().get("http://test.api.example/diabetes/error/none",
                    new HttpResponseHandler(failed, RequestType.ERRORSADD));
            failed.await();
            assertNotNull(failed.error);
            assertNull(failed.data);
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the server running.
            server.stop();
        }
    }

    @Test
    public void answerBodiesParseToTheirResultData() {
        Answers answers = new Answers();
        HttpResponseHandler handler = new HttpResponseHandler(answers, RequestType.ERRORSADD);
        // Each pair holds a body and the data the handler should pass on. Empty, malformed or
        // non-object bodies give {}, an object without resultData gives null, and resultData
        // itself is unwrapped.
        String[][] bodies = {{"", "{}"}, {"{broken", "{}"}, {"[1]", "{}"},
                {"{\"other\":1}", null}, {"{\"resultData\":{\"id\":7}}", "{\"id\":7}"}};
        for (String[] body : bodies) {
            handler.onSuccess(200, null, body[0].getBytes(StandardCharsets.UTF_8));
            // The body serves as the assertion message, so a failing row names itself.
            assertEquals(body[0], body[1], answers.data == null ? null : answers.data.toString());
        }
        // A null body also gives {}.
        handler.onSuccess(200, null, null);
        assertEquals("{}", answers.data.toString());
    }

    @Test
    public void jsonHelperReadsAbsentNullAndWrongTypedValues() {
        JsonObject js = JsonHelper.fromString("{\"s\":\"x\",\"n\":null,\"i\":\"12\",\"a\":[1,2],\"d\":\"2026.12.16 10:20:30\",\"bad\":\"soon\"}");
        // getString returns null for a missing key and for JSON null, and getInt returns null for
        // a null object.
        assertNull(JsonHelper.getString(js, "absent"));
        assertNull(JsonHelper.getString(js, "n"));
        assertNull(JsonHelper.getInt(null, "i"));
        // getInt parses a numeric string but throws NumberFormatException for text that isn't a
        // number.
        assertEquals(Integer.valueOf(12), JsonHelper.getInt(js, "i"));
        try {
            JsonHelper.getInt(js, "s");
            fail();
        } catch (NumberFormatException expected) {
        }
        // For a value that is not an array, the length is 0 and the array read back is empty.
        assertEquals(2, JsonHelper.getJsonArrayLength(js, "a"));
        assertEquals(0, JsonHelper.getJsonArrayLength(js, "s"));
        assertEquals(0, JsonHelper.getJsonArray(js, "s").size());
        // Dates are read in DateParser's "yyyy.MM.dd HH:mm:ss" pattern. A missing key, an
        // unparseable string and JSON null all give the same fallback date.
        assertEquals("2026.12.16 10:20:30", DateParser.formatDate(JsonHelper.getDate(js, "d")));
        Date fallback = JsonHelper.getDate(js, "absent");
        assertEquals("1980.01.01 00:00:01", DateParser.formatDate(fallback));
        assertEquals(fallback, JsonHelper.getDate(js, "bad"));
        assertEquals(fallback, JsonHelper.getDate(js, "n"));
        assertNull(JsonHelper.fromString(null));

        ErrorMessage message = new ErrorMessage();
        message.setRecordDate(JsonHelper.getDate(js, "d"));
        // ErrorMessage writes recordDate in the same pattern, and an unset date as JSON null.
        assertEquals("2026.12.16 10:20:30", message.toJson().get("recordDate").getAsString());
        assertTrue(new ErrorMessage().toJson().get("recordDate").isJsonNull());
    }

    @Test
    public void objectAndFontPickersListAndApplyTheRowTapped() throws Exception {
        MenuActivity editor = Ui.editor();
        CanvasView canvas = Ui.canvas(editor);
        // ObjectPicker lists the 20 base objects, and tapping row 1 adds catalogue index 1.
        ObjectPicker.show(editor, canvas);
        ListView objects = (ListView) Ui.dialogView().findViewById(R.id.list);
        assertEquals(20, objects.getAdapter().getCount());
        objects.getChildAt(1).performClick();
        assertTrue(canvas.activeObject instanceof CanvasObject);
        assertEquals(1, ((CanvasObject) canvas.activeObject).toJson().optInt("resourceId"));

        // FontPicker acts on the active text, so a text is added first.
        canvas.addText("T");
        FontPicker.show(editor, canvas);
        ListView fonts = (ListView) Ui.dialogView().findViewById(R.id.fontlist);
        // Row 3 shows that font's display label.
        assertEquals("Americana.", ((TextView) fonts.getChildAt(3)).getText().toString());
        fonts.getChildAt(3).performClick();
        assertEquals(FontResources.Name.AMERICANA, ((CanvasText) canvas.activeObject).getFontName());
        // Binding position 0 into row 3's view must leave it blank, so a reused view doesn't keep
        // its old label.
        assertEquals("", ((TextView) fonts.getAdapter().getView(0, fonts.getChildAt(3), fonts)).getText().toString());
    }

    @Test
    public void fileRowsShowTheNamesAndReportTheTap() {
        Context context = RuntimeEnvironment.getApplication();
        // FileAdapter takes a dialog, and an empty one is enough here.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        File a = new File("a.json");
        File b = new File("b.json");
        FileAdapter adapter = new FileAdapter(context, Arrays.asList(a, b), dialog);
        final File[] picked = new File[1];
        adapter.setFileSelectedListener(new FilePicker.FileSelectedListener() {
            @Override
            public void onFileSelected(File file) {
                picked[0] = file;
            }
        });
        // With no view to reuse, getView builds a row that shows the file name, and clicking it
        // reports that same File to the listener.
        TextView row = (TextView) adapter.getView(1, null, new FrameLayout(context));
        assertEquals("b.json", row.getText().toString());
        row.performClick();
        assertSame(b, picked[0]);
    }
}
