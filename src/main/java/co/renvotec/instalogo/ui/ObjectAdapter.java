/*
 * List adapter whose items are drawable resource ids. Each row shows that image; a tap closes the
 * dialog and passes the id to the canvas view's addObject.
 */
package co.renvotec.instalogo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import co.renvotec.instalogo.R;
import co.renvotec.instalogo.canvas.CanvasView;
import co.renvotec.instalogo.util.Check;

import java.util.List;

public class ObjectAdapter extends ArrayAdapter<Integer> {

    private final LayoutInflater inflater;
    private final AlertDialog dialog;
    private final CanvasView canvasView;

    public ObjectAdapter(Context context, List<Integer> list, AlertDialog dialog, CanvasView canvasView) {
        super(context, R.layout.item_object_picker, list);
        this.inflater = LayoutInflater.from(context);
        Check.notNull(dialog);
        Check.notNull(canvasView);
        this.dialog = dialog;
        this.canvasView = canvasView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled when convertView is supplied, and only new rows are inflated.
        if(view == null) {
            view = inflater.inflate(R.layout.item_object_picker, parent, false);
        }

        final Integer resourceId = getItem(position);

        final ImageView image = (ImageView)view.findViewById(R.id.image);
        image.setImageResource(resourceId);

        // The listener is reset on every bind, so a recycled row adds its current image, not a
        // stale one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker closes before the canvas is changed.
                dialog.dismiss();
                canvasView.addObject(resourceId);
            }
        });

        return view;
    }
}
