/*
 * Editor screen where text, shape objects and photos are composed on a CanvasView. Menu callbacks
 * (onMain*, onText*, onObject*) act on canvasView and its activeObject and switch the visible menu
 * with replaceMenu. Results come back by three routes: color choices through onColorChanged, keyed
 * by the dialog id constants; grid choices through onSelectedElement; and photo picks and share
 * returns through onActivityResult. A preferences file holds a start counter, which starts a timed
 * like prompt on the second start, and a save counter, which shows a rating dialog on the second
 * share. The same file holds the unlock flags read when objects are listed, and leaving the screen
 * by the home button or back autosaves the canvas as JPG.
 */
package co.renvotec.instalogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import co.renvotec.colorpicker.ColorPickerDialog;
import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasObject;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.dialog.GridDialog;
import co.renvotec.instalogo.dialog.GridElement;
import co.renvotec.instalogo.dialog.GridObjectAdapter;
import co.renvotec.instalogo.dialog.GridObjectElement;
import co.renvotec.instalogo.dialog.RatingDialog;
import co.renvotec.instalogo.exception.CanvasElementNotTextException;
import co.renvotec.instalogo.menu.Menu;
import co.renvotec.instalogo.menu.MenuEventListener;
import co.renvotec.instalogo.menu.MenuStateListener;
import co.renvotec.instalogo.menu.MenuSupporter;
import co.renvotec.instalogo.menu.MenuView;
import co.renvotec.instalogo.res.ObjectResources;
import co.renvotec.instalogo.storage.StorageService;
import co.renvotec.instalogo.storage.impl.StorageServiceImpl;
import co.renvotec.instalogo.ui.FontPicker;
import co.renvotec.instalogo.util.BaseActivity;
import co.renvotec.instalogo.util.Urls;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements ColorPickerDialog.OnColorChangedListener,
        MenuStateListener, MenuEventListener,
        MenuSupporter,
        GridObjectAdapter.GridOnClickListener {

    /**
     * Each dialog id is handed to a ColorPickerDialog and returned to onColorChanged, where its
     * value alone decides which property receives the color, so the ids must stay distinct.
     */
    public static final int COLOR_PICKER_TEXT_OUTLINE = 11000;
    public static final int COLOR_PICKER_TEXT_TOP = 11001;
    public static final int COLOR_PICKER_TEXT_BOTTOM = 11002;
    public static final int COLOR_PICKER_TEXT_COLOR = 11003;
    public static final int COLOR_PICKER_MAIN_BGCOLOR = 11004;
    public static final int COLOR_PICKER_OBJECT_COLOR = 11005;
    /**
     * Request code checked in onActivityResult alongside Share.INTENT_FOR_SHARE to tell a photo
     * pick from a returning share.
     */
    private static final int INTENT_FOR_PICTURE = 1;

    /**
     * Counters kept in the "co.renvotec.instalogo" preferences file.
     */
    public static final String START_COUNT_KEY = "com.example.app.startcount";
    /**
     * Incremented in onShareSuccess each time a share returns.
     */
    public static final String SAVE_COUNT_KEY = "com.example.app.savecount.new";

    /**
     * A stored value of 1 unlocks the matching extra set of objects in onMainAddObject; the like
     * prompt writes 1 under ADD_10_OBJECT_KEY.
     */
    public static final String ADD_10_OBJECT_KEY = "com.example.app.add10object";
    public static final String ADD_20_OBJECT_KEY = "com.example.app.add20object";

    /**
     * Set in onCreate when the timer starts; the runnable measures elapsed time from it.
     */
    long fbLikeTimerStartTime = 0;
    /**
     * Created during field initialisation on the main thread, so posted runs happen there and may
     * show dialogs.
     */
    Handler fbLikeTimerHandler = new Handler();
    // polls until 30 seconds have passed, then asks for a like
    Runnable fbLikeTimerRunnable = new Runnable() {

        public void run() {
            // For example, a tick 30,400 ms after the start gives 30 seconds and shows the prompt,
            // while 29,900 ms gives 29 and reposts.
            long fbLikeTimerMillis = System.currentTimeMillis() - fbLikeTimerStartTime;
            int seconds = (int) (fbLikeTimerMillis / 1000);
            // Ticks come every 500 ms; a tick that comes late, after a sleep, still asks.
            if (seconds >= 30) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MenuActivity.this);
                Resources resources = getResources();
                alert.setTitle(resources.getString(R.string.like_now));
                alert.setMessage(resources.getString(R.string.like_facebook_10_free));
                alert.setPositiveButton(resources.getString(R.string.like_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // commit writes the unlock flag synchronously before the page is opened.
                        sharedPrefs.edit().putInt(ADD_10_OBJECT_KEY, 1).commit();
                        Urls.openUrl(MenuActivity.this, "https://www.facebook.com/example");
                    }
                });
                alert.setNegativeButton(resources.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();
                // This branch does not repost, so the polling loop ends here and any still-pending
                // run is cleared as well.
                fbLikeTimerHandler.removeCallbacks(fbLikeTimerRunnable);

            } else {
                // Reposts itself, checking twice per second until the threshold is reached.
                fbLikeTimerHandler.postDelayed(this, 500);
            }
        }
    };
    private MenuView menuView;
    private LayoutInflater inflater;
    protected Button showMenu;
    protected Button hideMenu;

    private boolean doubleMenuDisplayed = true;
    /**
     * Static and assigned in onCreate; the timer, onMainAddObject and onShareSuccess read it, so
     * they depend on onCreate having run first.
     */
    public static SharedPreferences sharedPrefs;

    private CanvasView canvasView;

    /**
     * Called when the menu closes; it and menuIsOpened keep exactly one of the show and hide
     * buttons visible.
     */
    public void menuIsClosed() {
        hideMenu.setVisibility(View.GONE);
        showMenu.setVisibility(View.VISIBLE);
    }

    public void menuIsOpened() {
        hideMenu.setVisibility(View.VISIBLE);
        showMenu.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        inflater = getLayoutInflater();
        setContentView(R.layout.activity_menu_phone);

        menuView = (MenuView) findViewById(R.id.menu);

        showMenu = (Button) findViewById(R.id.show_menu);
        showMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuView.moveUpMenu();
            }
        });

        hideMenu = (Button) findViewById(R.id.hide_menu);
        hideMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuView.moveDownMenu();
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        Log.d("width: ", "" + width);

        // The editor always opens with the main menu panel.
        menuView.replaceMenu(Menu.MAIN);

        canvasView = (CanvasView) findViewById(R.id.canvas_view);
        Intent i = getIntent();
        // Loading happens only when the extra is a File, as HomeActivity sends for a chosen entry;
        // otherwise the canvas stays empty.
        if (i != null && i.getExtras() != null) {
            Object obj = i.getExtras().get("file");
            if (obj instanceof File) {
                File f = (File) obj;

                StorageService ss = new StorageServiceImpl(this);

                List<CanvasElement> ceList = ss.load(f);

                canvasView.setAll(ceList);
            }
        }

        Button homeButton = (Button) findViewById(R.id.home_button);
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stores the current canvas before the activity closes.
                autosave();
                finish();
            }
        });

        // Must be assigned before the counter below is read.
        sharedPrefs = getSharedPreferences("co.renvotec.instalogo", Context.MODE_PRIVATE);

        // start count
        int startCount = sharedPrefs.getInt(START_COUNT_KEY, 0);
        // Each onCreate counts as a start, including a recreated activity; a stored 0 becomes 1
        // with no timer, 1 becomes 2 and starts the timer, and 3 or more never restarts it.
        startCount++;
        if (startCount == 2) {
            fbLikeTimerStartTime = System.currentTimeMillis();
            // A zero delay makes the first elapsed-time check run at once.
            fbLikeTimerHandler.postDelayed(fbLikeTimerRunnable, 0);
        }
        sharedPrefs.edit().putInt(START_COUNT_KEY, startCount).commit();
    }

    private void autosave() {
        // Builds a Share for the canvas in JPG format and writes it to the app's autosave
        // location.
        Share share = new Share(this, canvasView, ImageFormat.JPG);
        share.storeToAppAutosave();
    }

    public void onMainAddText() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Final so that the OK listener can read the typed text when the dialog is confirmed.
        final EditText input = new EditText(this);
        alert.setView(input);
        alert.setTitle(R.string.add_text);
        alert.setMessage(R.string.insert_your_text_here);
        alert.setPositiveButton(R.string.OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String txt = input.getText().toString();
                        canvasView.addText(txt);
                        // After the text is added, the text menu replaces the current panel.
                        menuView.replaceMenu(Menu.TEXT);
                    }
                });

        alert.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Canceled.
                    }
                });

        alert.show();
    }

    public void onMainAddObject() {
        // Only a stored 1 unlocks a set; the default 0 or any other value leaves it locked.
        boolean plus10 = (sharedPrefs.getInt(ADD_10_OBJECT_KEY, 0) == 1);
        boolean plus20 = (sharedPrefs.getInt(ADD_20_OBJECT_KEY, 0) == 1);
        List<Integer> list2Show = ObjectResources.getList(plus10, plus20);

        List<GridElement> list = new ArrayList<GridElement>();
        for (Integer res : list2Show) {
            GridObjectElement ge = new GridObjectElement(this, res);
            list.add(ge);
        }

        // Unlike the HomeActivity call, no size argument is passed, and this activity receives the
        // pick in onSelectedElement.
        GridDialog dialog = GridDialog.showDialog(this, list, getResources().getString(R.string.add_object));
        dialog.setGridOnClickListener(this);
    }

    public void onMainAddPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chosen image returns in onActivityResult under INTENT_FOR_PICTURE.
        startActivityForResult(intent, INTENT_FOR_PICTURE);
    }

    public void onMainEditSelected() {
        // With no selection nothing happens; otherwise the selected element's type chooses the
        // text, object or image menu.
        if (canvasView.activeObject != null) {
            if (canvasView.activeObject.getType() == CanvasElement.Type.TEXT) {
                menuView.replaceMenu(Menu.TEXT);
            }
            if (canvasView.activeObject.getType() == CanvasElement.Type.OBJECT) {
                menuView.replaceMenu(Menu.OBJECT);
            }
            if (canvasView.activeObject.getType() == CanvasElement.Type.IMAGE) {
                menuView.replaceMenu(Menu.IMAGE);
            }
        }
    }

    public void onMainMove() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        Resources resources = getResources();
        alert.setTitle(resources.getString(R.string.move));
        alert.setPositiveButton(resources.getString(R.string.bring_to_front),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        canvasView.bringFrontSelected();
                        // Forces a redraw so that the new stacking order shows at once.
                        canvasView.invalidate();
                    }
                });

        alert.setNegativeButton(resources.getString(R.string.send_to_back),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        canvasView.sendBackSelected();
                        canvasView.invalidate();
                    }
                });

        alert.show();
    }

    public void onMainDeleteSelected() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        Resources resources = getResources();
        alert.setTitle(resources.getString(R.string.delete_selected));
        alert.setMessage(resources.getString(R.string.are_you_sure_you_want_to_delete));
        alert.setPositiveButton(resources.getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletion happens only after the user confirms.
                        canvasView.deleteSelected();
                    }
                });

        alert.setNegativeButton(resources.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Canceled.
                    }
                });

        alert.show();
    }

    public void onMainBackgroundColor() {
        // The picker opens on the current background color, and its id routes the result to
        // setBckColor.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
                canvasView.getBckColor(), COLOR_PICKER_MAIN_BGCOLOR);
        colorPickerDialog.show();
    }

    public void onMainDone() {
        // Any failure while sharing is only logged, so the user sees no error.
        try {
            Share share = new Share(this, canvasView, ImageFormat.JPG);
            share.start();
        } catch (Exception e) {
            Log.e("MainActivity", "Exception", e);
        }
    }

    public void onTextStyle() {
        FontPicker.show(this, canvasView);
    }

    public void onTextColor() {
        // The picker opens only when a text element is selected; any other selection does nothing.
        if (canvasView.activeObject != null
                && canvasView.activeObject.getType() == CanvasElement.Type.TEXT) {
            CanvasText ct = (CanvasText) canvasView.activeObject;
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
                    ct.getColor(), COLOR_PICKER_TEXT_COLOR);
            colorPickerDialog.show();
        }
    }

    public void onObjectColor() {
        if (canvasView.activeObject != null
                && canvasView.activeObject.getType() == CanvasElement.Type.OBJECT) {
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
                    ((CanvasObject) canvasView.activeObject).getColor(), COLOR_PICKER_OBJECT_COLOR);
            colorPickerDialog.show();
        }
    }

    public void onFlip() {
        canvasView.flipSelected();
    }

    /**
     * When the selection is cleared, the main menu returns.
     */
    public void onClearActiveObject() {
        menuView.replaceMenu(Menu.MAIN);
    }

    /**
     * When an element becomes selected, the menu buttons are enabled.
     */
    public void onSelectActiveObject() {
        menuView.enableButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A photo is added only when the request code matches and the picker returned RESULT_OK.
        if (requestCode == INTENT_FOR_PICTURE
                && resultCode == Activity.RESULT_OK) {

            try {
                InputStream stream = getContentResolver().openInputStream(
                        data.getData());
                // decodeStream without options decodes the picked image at its full size.
                Bitmap photoBitmap = BitmapFactory.decodeStream(stream);
                // The stream is closed once decoding has consumed it.
                stream.close();

                canvasView.addImage(photoBitmap);

                menuView.replaceMenu(Menu.IMAGE);

            } catch (FileNotFoundException e) {

                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();
            }
        } else if (requestCode == Share.INTENT_FOR_SHARE) {
            onShareSuccess();
        }
        // The superclass still receives every result after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onShareSuccess() {
        // rate count
        int saveCount = sharedPrefs.getInt(SAVE_COUNT_KEY, 0);
        saveCount++;
        if (saveCount == 2) {
            RatingDialog dialog = new RatingDialog(this);
            dialog.show();
        }
        sharedPrefs.edit().putInt(SAVE_COUNT_KEY, saveCount).commit();
    }

    /**
     * Turns a missing or non-text selection into an exception, which onColorChanged catches so
     * that text color picks without a text selection change nothing.
     */
    private CanvasText getActiveObjectAsText() throws CanvasElementNotTextException {
        CanvasElement ao = canvasView.activeObject;
        if (ao == null || ao.getType() != CanvasElement.Type.TEXT) {
            throw new CanvasElementNotTextException();
        }
        return (CanvasText) ao;
    }

    @Override
    public void onColorChanged(int color, Integer dialogId) {
        try {
            // Switching on the Integer unboxes it; each case updates one property and redraws the
            // canvas.
            switch (dialogId) {
                // The top picker sets gradient color 2 and the bottom picker sets gradient color
                // 1.
                case COLOR_PICKER_TEXT_TOP:
                    getActiveObjectAsText().setGradientColor2(color);
                    canvasView.invalidate();
                    break;
                case COLOR_PICKER_TEXT_BOTTOM:
                    getActiveObjectAsText().setGradientColor1(color);
                    canvasView.invalidate();
                    break;
                case COLOR_PICKER_TEXT_COLOR:
                    getActiveObjectAsText().setColor(color);
                    canvasView.invalidate();
                    break;
                case COLOR_PICKER_TEXT_OUTLINE:
                    getActiveObjectAsText().setOutlineColor(color);
                    canvasView.invalidate();
                    break;
                case COLOR_PICKER_OBJECT_COLOR:
                    ((CanvasObject) canvasView.activeObject).setColor(color);
                    canvasView.invalidate();
                    break;
                case COLOR_PICKER_MAIN_BGCOLOR:
                    // The background color applies to the canvas itself, so no selection is
                    // required.
                    canvasView.setBckColor(color);
                    canvasView.invalidate();
                    break;
                default:
                    break;
            }
        } catch (CanvasElementNotTextException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Autosaves before the default back handling finishes the activity.
        autosave();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the like timer, so that no prompt is shown once the editor is gone.
        fbLikeTimerHandler.removeCallbacks(fbLikeTimerRunnable);
        super.onDestroy();
    }

    /**
     * Gives MenuSupporter callers access to the canvas this activity owns.
     */
    @Override
    public CanvasView getCanvasView() {
        return canvasView;
    }

    /**
     * Delegates to MenuView, which reports the change back through menuIsOpened or menuIsClosed.
     */
    public void toggleMenu() {
        menuView.toggleMenu();
    }

    @Override
    public void onSelectedElement(GridElement ge) {
        canvasView.addObject(ge.getResourceId());
        menuView.replaceMenu(Menu.OBJECT);
    }

}
