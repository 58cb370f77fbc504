package co.renvotec.instalogo.ui;

import java.io.File;

/**
 * Holds the listener that file rows report a tap to.
 */
public final class FilePicker {

    private FilePicker() {
    }

    public interface FileSelectedListener {
        void onFileSelected(File file);
    }
}
