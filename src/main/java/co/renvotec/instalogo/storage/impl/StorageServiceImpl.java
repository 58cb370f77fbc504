/*
 * Stores canvas designs as JSON arrays of element objects in an instalogo folder on external
 * storage. list finds the .json files there and creates the folder if needed. load reads one file
 * back, sending each object by its type field to the TEXT, IMAGE or OBJECT factory. save
 * serialises each element with toJson and writes the array through Strings.save. The Context given
 * to the constructor is passed on to CanvasObject.createFromJSON.
 */
package co.renvotec.instalogo.storage.impl;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import co.renvotec.instalogo.canvas.CanvasElement;
import co.renvotec.instalogo.canvas.CanvasImage;
import co.renvotec.instalogo.canvas.CanvasObject;
import co.renvotec.instalogo.canvas.CanvasText;
import co.renvotec.instalogo.storage.StorageService;
import co.renvotec.instalogo.util.Check;
import co.renvotec.instalogo.util.Strings;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageServiceImpl implements StorageService {

    private static final String TAG = StorageServiceImpl.class.getSimpleName();
    public static final String DIRECTORY = "instalogo";
    /**
     * Used in this class only by CanvasObject.createFromJSON during load.
     */
    private final Context context;

    public StorageServiceImpl(Context context) {
        Check.notNull(context);
        this.context = context;
    }

    @Override
    public File[] list() {
        File[] result = null;
        // A null external storage root yields an empty array rather than null.
        final File sdCard = Environment.getExternalStorageDirectory();
        if(sdCard == null) {
            result = new File[0];
        } else {
            final File dir = new File(sdCard, DIRECTORY);
            // The result of mkdirs is not checked here; the isDirectory test below covers a failed
            // creation or a plain file with the same name.
            if(!dir.exists()) {
                dir.mkdirs();
            }
            if(!dir.isDirectory()) {
                result = new File[0];
            } else {
                final FilenameFilter filter = new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // Matching is case-sensitive, so a file named x.JSON is not listed.
                        return filename != null && filename.endsWith(".json");
                    }
                };
                // File.listFiles returns null on an I/O error, so this method can still return
                // null.
                result = dir.listFiles(filter);
            }
        }
        return result;
    }

    @Override
    public List<CanvasElement> load(File file) {
        // Returns null for a null, missing or directory file, for empty content, or for any JSON
        // error. An empty array gives an empty list, so callers must tell null (unreadable) apart
        // from empty.
        List<CanvasElement> result = null;
        if(file != null && file.exists() && !file.isDirectory()) {
            final String str = Strings.load(file);
            if(Strings.isEmpty(str)) {
                result = null;
            } else {
                try {
                    final JSONArray array = new JSONArray(str);
                    if(array == null) {
                        result = null;
                    } else {
                        int count = array.length();
                        if(count == 0) {
                            result = new ArrayList<CanvasElement>();
                        } else {
                            result = new ArrayList<CanvasElement>(count);
                            JSONObject json;
                            String type;
                            for(int i = 0; i < count; i++) {
                                // An entry that is not an object, or that has no type field,
                                // throws JSONException and discards the whole file, not just that
                                // entry.
                                json = array.getJSONObject(i);
                                if(json != null) {
                                    type = json.getString("type");
                                    // Entries with an empty type are skipped silently, unknown
                                    // types are logged and skipped, and elements whose factory
                                    // returns null are dropped. The list can therefore be shorter
                                    // than the array: an array of 3 with one unknown type gives 2
                                    // elements.
                                    if(!Strings.isEmpty(type)) {
                                        if("TEXT".equals(type)) {
                                            final CanvasElement element = CanvasText.createFromJSON(json);
                                            if(element != null) {
                                                result.add(element);
                                            }
                                        } else if("IMAGE".equals(type)) {
                                            final CanvasElement element = CanvasImage.createFromJSON(json);
                                            if(element != null) {
                                                result.add(element);
                                            }
                                        } else if("OBJECT".equals(type)) {
                                            final CanvasElement element = CanvasObject.createFromJSON(json, context);
                                            if(element != null) {
                                                result.add(element);
                                            }
                                        } else {
                                            Log.w(TAG, "Unsupported element type: " + type);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException je) {
                    Log.w(TAG, "Could not load the json file", je);
                    result = null;
                }
            }
        }
        return result;
    }

    @Override
    public boolean save(File file, List<CanvasElement> elements) {
        Check.notNull(file);
        // A null list is saved as an empty array, so the file then holds [].
        if(elements == null) {
            elements = Collections.emptyList();
        }
        boolean result = false;
        final JSONArray array = new JSONArray();
        // A JSONException from any element's toJson is swallowed; the method then returns false
        // and writes nothing.
        try {
            final int count = elements.size();
            for(int i = 0; i < count; i++) {
                final CanvasElement e = elements.get(i);
                // Null entries are skipped rather than written.
                if(e != null) {
                    final JSONObject json = e.toJson();
                    array.put(json);
                }
            }
            final String str = array.toString();
            result = Strings.save(file, str);
        } catch (JSONException e) {
        }
        return result;
    }

}
