package co.renvotec.instalogo.menu;

/**
 * This enum handles menu and submenu navigation.
 */
public enum Menu {
    /**
     * Main menu.
     */
    MAIN,

    /**
     * Text submenu.
     */
    TEXT,

    /**
     * Object submenu.
     */
    OBJECT,

    /**
     * Picture submenu.
     */
    IMAGE,

    /**
     * Text size controls.
     */
    TEXT_SIZE,

    /**
     * Text rotation controls.
     */
    TEXT_ROTATE,

    /**
     * Text Shadow control.
     */
    TEXT_SHADOW,

    /**
     * Text Gradient control.
     */
    TEXT_GRADIENT,

    /**
     * Text Outline control.
     */
    TEXT_OUTLINE,

    /**
     * Text hspacing control.
     */
    TEXT_SPACING,

    /**
     * Text Arc control.
     */
    TEXT_ARC,

    /**
     * Object Rotation control.
     */
    OBJECT_ROTATE,

    /**
     * Object Size control.
     */
    OBJECT_SIZE,

    /**
     * Image Rotation control.
     */
    IMAGE_ROTATE,

    /**
     * Image Size control.
     */
    IMAGE_SIZE,

    /**
     * Generic Alpha control.
     */
    ALPHA
}
