package co.renvotec.instalogo.menu;

/**
 * This interface handles events from
 * opening and closing Menu and submenus.
 */
public interface MenuStateListener {
    /**
     * Called when application returns from menu viewing
     * to image preview mode.
     */
    void menuIsClosed();

    /**
     * Counterpart of menuIsClosed, called when a menu or submenu is shown.
     */
    void menuIsOpened();
}
