package co.renvotec.instalogo.menu;

/**
 * This interface handles events thrown by Menu.
 */
public interface MenuEventListener {
    /**
     * Called when "Flip" button is pressed.
     */
    void onFlip();

    /**
     * Called when "Move" button is pressed.
     */
    void onMainMove();

    /**
     * Called when "Edit" button is pressed.
     */
    void onMainEditSelected();

    /**
     * Called when "Delete" button is pressed.
     */
    void onMainDeleteSelected();

    /**
     * Called when "Text" button is pressed.
     */
    void onMainAddText();

    /**
     * Called when "Photo" button is pressed.
     */
    void onMainAddPhoto();

    /**
     * Called when "Object" button is pressed.
     */
    void onMainAddObject();

    /**
     * Called when "Background Color" button is pressed.
     */
    void onMainBackgroundColor();

    /**
     * Called when "Color" button is pressed.
     */
    void onTextColor();

    /**
     * Called when "Style" button is pressed.
     */
    void onTextStyle();

    /**
     * Called when "Done" button is pressed.
     */
    void onMainDone();

    /**
     * Called when "Color" button is pressed.
     */
    void onObjectColor();
}
