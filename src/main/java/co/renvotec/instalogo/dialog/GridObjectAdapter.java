/*
 * Adapts a list of GridElement items to a GridView or list, sizing each cell from the screen width
 * and letting each element fill its own cell. The caller must run initCellSizesForGrid or
 * initCellSizesForList before the view binds items, because getView uses the cell size and layout
 * mode they set. Taps are passed to a single GridOnClickListener together with the tapped element.
 */
package co.renvotec.instalogo.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.renvotec.instalogo.R;

import java.util.List;

public class GridObjectAdapter extends ArrayAdapter<GridElement> {

    private List<GridElement> objects;
    private Context context;
    private Layout currentLayout;

    private int cellWidth = 0;
    private int cellHeight = 0;

    /**
     * When true, list mode keeps the height given through setCellHeight instead of deriving one
     * from the screen.
     */
    private boolean forcedHeight = false;

    public void initCellSizesForGrid(int gridSize) {
        currentLayout = Layout.GRID;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenWidth = size.x;
        }
        else {
            screenWidth = display.getWidth();
        }

        // Grid cells share 85% of the screen width and are square. For example, 1080 px across 4
        // columns gives 918/4 = 229.5, truncated to 229 px.
        cellWidth = (int) ((screenWidth*0.85)/gridSize);
        cellHeight = cellWidth;
    }

    public void initCellSizesForList() {
        currentLayout = Layout.LIST;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenWidth = size.x;
        }
        else {
            screenWidth = display.getWidth();
        }
        cellWidth = (int) (screenWidth*0.85);
        // Without a forced height, list rows are 20% of the screen width, so a 1080 px screen
        // gives rows 918 px wide and 216 px tall.
        if (!forcedHeight) {
            cellHeight = (int) (screenWidth*0.20);
        }
    }

    public GridObjectAdapter(Context context, int resource, List<GridElement> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }

    private GridOnClickListener gridOnClickListener;

    public interface GridOnClickListener {
        void onSelectedElement(GridElement gridElement);
    }

    public GridOnClickListener getGridOnClickListener() {
        return gridOnClickListener;
    }

    public void setGridOnClickListener(GridOnClickListener gridOnClickListener) {
        this.gridOnClickListener = gridOnClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_object_picker, parent, false);
            // Cell size is applied only when a view is inflated. A recycled view keeps the size it
            // was created with.
            v.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
        }
        else {
            v = convertView;
        }

        v = objects.get(position).populateView(v);

        // Before either init method runs, currentLayout is null, which falls through to the
        // horizontal list styling.
        if (Layout.GRID.equals(currentLayout)) {
            ((LinearLayout) v.findViewById(R.id.layout)).setOrientation(LinearLayout.VERTICAL);
            ((TextView) v.findViewById(R.id.title)).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        else {
            ((LinearLayout) v.findViewById(R.id.layout)).setOrientation(LinearLayout.HORIZONTAL);
            ((TextView) v.findViewById(R.id.title)).setGravity(Gravity.CENTER_VERTICAL);
        }



        // A new listener is set on every bind so a recycled view reports its current position, not
        // the one it was first bound to.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridOnClickListener != null) {
                    gridOnClickListener.onSelectedElement(objects.get(position));
                }
            }
        });

        return v;
    }

    private enum Layout {
        LIST,
        GRID
    }

    public boolean isForcedHeight() {
        return forcedHeight;
    }

    public void setForcedHeight(boolean forcedHeight) {
        this.forcedHeight = forcedHeight;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }
}
