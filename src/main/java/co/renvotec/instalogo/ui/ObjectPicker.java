/*
 * Shows the add-object dialog. Its list comes from ObjectResources.getList, chosen by two flags
 * read from the host activity's shared preferences. An ObjectAdapter adds the tapped object to the
 * canvas view.
 */
package co.renvotec.instalogo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import co.renvotec.instalogo.MenuActivity;
import co.renvotec.instalogo.R;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.res.ObjectResources;
import co.renvotec.instalogo.util.Check;

public final class ObjectPicker {

    private ObjectPicker() {
    }

    public static void show(final Context context, final CanvasView canvasView) {
        Check.notNull(context);
        Check.notNull(canvasView);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.dialog_object_picker, null);
        builder.setView(layout);

        builder.setTitle(R.string.add_object);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog = builder.create();

		// The context must be a MenuActivity, or this cast throws ClassCastException; its
		// sharedPrefs field supplies the flags.
		MenuActivity menuActivity = (MenuActivity)context; 
        final SharedPreferences sharedPrefs = menuActivity.sharedPrefs; 
        boolean obj10 = false; 
        boolean obj20 = false; 
        // A flag is set only when the stored int equals exactly 1. A missing key reads as 0, and
        // any other value, such as 2, leaves the flag false.
        if (sharedPrefs.getInt(MenuActivity.ADD_10_OBJECT_KEY, 0) == 1) {
        	obj10 = true;
		}
        if (sharedPrefs.getInt(MenuActivity.ADD_20_OBJECT_KEY, 0) == 1) {
        	obj20 = true;
		}

        final ListView list = (ListView)layout.findViewById(R.id.list);
        // The dialog is created before the adapter so that each row can dismiss it.
        final ObjectAdapter oa = new ObjectAdapter(context, ObjectResources.getList(obj10, obj20), dialog, canvasView);
        list.setAdapter(oa);
        dialog.show();
    }

}
