/*
 * Contract for listing saved canvas files and for loading or saving one file's list of canvas
 * elements.
 */
package co.renvotec.instalogo.storage;

import co.renvotec.instalogo.canvas.CanvasElement;

import java.io.File;
import java.util.List;

public interface StorageService {

    public File[] list();

    public List<CanvasElement> load(File file);

    public boolean save(File file, List<CanvasElement> elements);

}
