/*
 * Shows a modal picker that lists GridElement items in a GridView and passes the chosen item to a
 * listener. A static showDialog builds it, sizes it to the screen and shows it, and the dialog
 * then acts as the click listener of the adapter it builds. A header button switches between a
 * four-column grid and a one-column list, and each switch builds a fresh adapter for the same
 * items. Picking an item dismisses the dialog before forwarding the item.
 */
package co.renvotec.instalogo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.renvotec.instalogo.R;

import java.util.List;

public class GridDialog extends Dialog implements GridObjectAdapter.GridOnClickListener {


    private List<GridElement> gridElements;

    private Context context;

    private GridObjectAdapter gridObjectAdapter;

    private GridObjectAdapter.GridOnClickListener gridOnClickListener;

    private GridView gridView;

    /**
     * The grid and list modes differ only by their column count, which redrawGrid uses to choose
     * how the adapter sizes its cells.
     */
    private static final int COL_NUMBER_GRID = 4, COL_NUMBER_LIST = 1;

    private int numColumns = COL_NUMBER_GRID;
    /**
     * A value of -1 means no fixed cell height was asked for. Any other value is passed to the
     * adapter as a forced height.
     */
    private int cellHeight = -1;

    public GridDialog(Context context) {
        super(context);
    }

    public GridDialog(Context context, int theme) {
        super(context, theme);
    }

    protected GridDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static GridDialog showDialog(Context context, List<GridElement> gridElements, String title) {
        GridDialog dialog = new GridDialog(context);
        dialog.init(context, gridElements, title);
        dialog.show();

        return dialog;
    }

    public static GridDialog showDialog(Context context, List<GridElement> gridElements, String title, int height) {
        GridDialog dialog = new GridDialog(context);
        dialog.init(context, gridElements, title, height);
        dialog.show();

        return dialog;
    }

    private void init(Context context, List<GridElement> gridElements, String title) {
        init(context, gridElements, title, -1);
    }

    private void init(Context context, List<GridElement> gridElements, String title, int height) {
        this.gridElements = gridElements;
        this.context = context;
        this.cellHeight = height;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth;
        int screenHeight;
        Point size = new Point();
        // Display.getSize exists from API 13. Older devices fall back to the deprecated width and
        // height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // The no-title feature must be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_dialog);

        TextView t = (TextView) findViewById(R.id.title);
        t.setText(title);
        gridView = (GridView) findViewById(R.id.grid);

        final TextView button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLayout(button);
            }
        });

        TextView cancelButton = (TextView) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        redrawGrid();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
        // The dialog content is sized to 90% of the screen width and 85% of its height, so a
        // 1080x1920 screen gives 972x1632.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            (int)(screenWidth*0.90),
            (int)(screenHeight*0.85)
        );
        relativeLayout.setLayoutParams(layoutParams);
    }

    private void changeLayout(TextView button) {
        if (numColumns == COL_NUMBER_GRID) {
            numColumns = COL_NUMBER_LIST;
            // The button label names the mode a press would switch to, not the current one.
            button.setText("Grid");
        }
        else {
            numColumns = COL_NUMBER_GRID;
            button.setText("List");
        }
        redrawGrid();
    }

    public GridObjectAdapter.GridOnClickListener getGridOnClickListener() {
        return gridOnClickListener;
    }

    public void setGridOnClickListener(GridObjectAdapter.GridOnClickListener gridOnClickListener) {
        this.gridOnClickListener = gridOnClickListener;
    }

    public void redrawGrid() {
        gridView.setNumColumns(numColumns);
        gridObjectAdapter = new GridObjectAdapter(context, R.layout.item_object_picker, gridElements);
        if (cellHeight != -1) {
            // The forced flag is set before the cell sizes are computed, so list mode keeps this
            // height. Grid mode still makes its cells square.
            gridObjectAdapter.setCellHeight(cellHeight);
            gridObjectAdapter.setForcedHeight(true);
        }

        if (numColumns == COL_NUMBER_LIST) {
            gridObjectAdapter.initCellSizesForList();
        }
        else {
            gridObjectAdapter.initCellSizesForGrid(numColumns);
        }

        gridView.setAdapter(gridObjectAdapter);
        gridView.invalidate();
        // The dialog becomes the adapter's listener, so item clicks reach onSelectedElement below.
        gridObjectAdapter.setGridOnClickListener(this);
    }

    @Override
    public void onSelectedElement(GridElement element) {
        // Dismissing happens before forwarding, so the listener runs with the picker already
        // closing.
        dismiss();
        if (gridOnClickListener != null) {
            gridOnClickListener.onSelectedElement(element);
        }
    }
}
