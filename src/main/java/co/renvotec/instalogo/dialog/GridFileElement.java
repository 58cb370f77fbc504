/*
 * Acts as a picker item for a file: it shows a fixed icon with the file name as its caption and
 * keeps the File for whoever handles the pick. It has no drawable resource, so getResourceId
 * returns null. It extends View but is used only as data that fills an inflated cell.
 */
package co.renvotec.instalogo.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.renvotec.instalogo.R;

import java.io.File;

public class GridFileElement  extends View implements GridElement {

    private String filename;
    private File file;

    public GridFileElement(Context context) {
        super(context);
    }

    public GridFileElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets a filename. The other two leave it null, so the cell caption and
     * getTitle are null.
     */
    public GridFileElement(Context context, String filename, File file) {
        super(context);
        this.filename = filename;
        this.file = file;
    }

    @Override
    public View populateView(View v) {
        ImageView iw = (ImageView) v.findViewById(R.id.image);
        iw.setImageResource(R.drawable.icon);

        TextView tw = (TextView) v.findViewById(R.id.title);
        tw.setText(filename);
        return v;
    }

    @Override
    public Integer getResourceId() {
        return null;
    }

    @Override
    public String getTitle() {
        return filename;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
