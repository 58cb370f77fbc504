/*
 * List adapter for the font dialog. Each row previews a font in its own typeface. A tap closes the
 * dialog and, if the canvas view's active element is text, applies that font to it and redraws the
 * canvas.
 */
package co.renvotec.instalogo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.renvotec.instalogo.R;
import co.renvotec.instalogo.Typefaces;
import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.res.FontResources;
import co.renvotec.instalogo.util.Check;

import java.util.List;

public class FontAdapter extends ArrayAdapter<FontResources.Name> {

    private final LayoutInflater inflater;
    private final Context context;
    private final AlertDialog dialog;
    private final CanvasView canvasView;

    public FontAdapter(Context context, List<FontResources.Name> list, AlertDialog dialog, CanvasView canvasView) {
        super(context, R.layout.item_font_picker, list);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        Check.notNull(dialog);
        Check.notNull(canvasView);
        this.dialog = dialog;
        this.canvasView = canvasView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = inflater.inflate(R.layout.item_font_picker, parent, false);
        }

        final FontResources.Name fontName = getItem(position);

        final TextView text = (TextView)view.findViewById(R.id.text);
        text.setTypeface(Typefaces.get(context, fontName));
        // The size is in scaled pixels, the TextView default unit.
        text.setTextSize(36);
        // The label drops the last three characters of the font filename, so a 12-character
        // filename shows its first 9. The DEFAULT entry has an empty label and is shown by its
        // typeface alone.
        if(fontName != FontResources.Name.DEFAULT) {
            text.setText(fontName.filename.substring(0, fontName.filename.length() - 3));
        } else {
            text.setText("");
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A non-text or missing active element leaves the canvas unchanged, though the
                // dialog still closes.
                if(canvasView.activeObject != null && canvasView.activeObject.getType() == CanvasElement.Type.TEXT) {
                    final CanvasText ct = (CanvasText)canvasView.activeObject;
                    ct.setFontName(fontName);
                    // invalidate is needed so the canvas redraws with the new font.
                    canvasView.invalidate();
                }
            }
        });

        return view;
    }
}
