/*
 * Acts as a picker item for a drawable resource: it shows the image, hides the caption and reports
 * the resource id so the handler knows what was picked. Its title is always null. It extends View
 * but is used only as data that fills an inflated cell.
 */
package co.renvotec.instalogo.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.renvotec.instalogo.R;

public class GridObjectElement extends View implements GridElement {

    private Integer resource;
    private Context context;

    public GridObjectElement(Context context) {
        super(context);
        this.context = context;
    }

    public GridObjectElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Only this constructor sets the resource. With the other two it stays null, and that null is
     * what getResourceId returns.
     */
    public GridObjectElement(Context context, Integer resource) {
        super(context);
        this.resource = resource;
        this.context = context;
    }


    @Override
    public View populateView(View v) {
        ImageView iw = (ImageView) v.findViewById(R.id.image);
        iw.setImageResource(resource);

        TextView tw = (TextView) v.findViewById(R.id.title);
        tw.setVisibility(View.GONE);
        return v;
    }

    @Override
    public Integer getResourceId() {
        return resource;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
