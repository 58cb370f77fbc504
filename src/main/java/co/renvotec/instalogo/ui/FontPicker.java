/*
 * Builds and shows a font-choice dialog whose list is backed by a FontAdapter over
 * FontResources.getList, bound to the given canvas view.
 */
package co.renvotec.instalogo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import co.renvotec.instalogo.R;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.res.FontResources;
import co.renvotec.instalogo.util.Check;

public final class FontPicker {

    private FontPicker() {
    }

    public static void show(final Context context, final CanvasView canvasView) {
        Check.notNull(context);
        Check.notNull(canvasView);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the builder attaches it as the dialog's content view.
        final ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.dialog_font_picker, null);
        builder.setView(layout);

        builder.setTitle(R.string.text_style);
        // Cancel only closes the dialog; no font is applied.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog must exist before the adapter is built, because each row dismisses it on tap.
        final AlertDialog dialog = builder.create();
        final ListView list = (ListView)layout.findViewById(R.id.fontlist);
        final FontAdapter fa = new FontAdapter(context, FontResources.getList(), dialog, canvasView);
        list.setAdapter(fa);
        dialog.show();
    }

}
