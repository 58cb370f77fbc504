/*
 * List adapter for a file-picker dialog. Each row shows a file's name; a tap dismisses the dialog
 * and notifies an optional listener with that file.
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
import co.renvotec.instalogo.util.Check;

import java.io.File;
import java.util.List;

public class FileAdapter extends ArrayAdapter<File> {

    private final LayoutInflater inflater;
    private final AlertDialog dialog;
    private FilePicker.FileSelectedListener fileSelectedListener;

    public FileAdapter(Context context, List<File> list, AlertDialog dialog) {
        super(context, R.layout.item_file_picker, list);
        this.inflater = LayoutInflater.from(context);
        Check.notNull(dialog);
        this.dialog = dialog;
    }

    public void setFileSelectedListener(FilePicker.FileSelectedListener fileSelectedListener) {
        this.fileSelectedListener = fileSelectedListener;
    }

    private void fireOnSelected(File file) {
        if (fileSelectedListener != null) {
            fileSelectedListener.onFileSelected(file);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, inflating the row layout only for new rows.
        View view = convertView;
        if(view == null) {
            view = inflater.inflate(R.layout.item_file_picker, parent, false);
        }

        final File path = getItem(position);

        final TextView filename = (TextView)view.findViewById(R.id.filename);
        filename.setText(path.getName());

        // The click listener is replaced on every bind, so a recycled row reports its current
        // file, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; with no listener set, a tap only
                // closes it.
                dialog.dismiss();
                fireOnSelected(path);
            }
        });

        return view;
    }
}
