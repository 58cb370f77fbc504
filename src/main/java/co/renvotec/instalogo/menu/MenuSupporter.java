package co.renvotec.instalogo.menu;

import co.renvotec.instalogo.canvas.CanvasView;

/**
 * Supplies the CanvasView that menu code works on.
 */
public interface MenuSupporter {
    /**
     * Return CanvasView used by menu.
     * @return CanvasView this is CanvasView used by menu.
     */
    CanvasView getCanvasView();
}
