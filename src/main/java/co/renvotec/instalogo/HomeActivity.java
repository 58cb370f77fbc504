/*
 * Home screen with four tappable areas. One starts the editor on an empty canvas, two open the
 * same fixed web page, and one lists stored files in a grid dialog sorted by name in descending
 * order. Choosing a grid entry starts MenuActivity with the chosen File under the "file" extra,
 * which MenuActivity.onCreate reads to load that canvas.
 */
package co.renvotec.instalogo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import co.renvotec.instalogo.dialog.GridDialog;
import co.renvotec.instalogo.dialog.GridElement;
import co.renvotec.instalogo.dialog.GridFileElement;
import co.renvotec.instalogo.dialog.GridObjectAdapter;
import co.renvotec.instalogo.storage.StorageService;
import co.renvotec.instalogo.storage.impl.StorageServiceImpl;
import co.renvotec.instalogo.util.BaseActivity;
import co.renvotec.instalogo.util.Urls;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements GridOnClickListener so that onSelectedElement receives the entry picked in the dialog
 * opened from the open container.
 */
public class HomeActivity extends BaseActivity implements GridObjectAdapter.GridOnClickListener {

    private static final String URL = "http://app-site.example/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_home);

        View createContainer = findViewById(R.id.create_container);
        createContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No "file" extra is attached, so MenuActivity.onCreate skips loading and the
                // canvas starts empty.
                Intent intent = new Intent(HomeActivity.this,
                        MenuActivity.class);
                startActivity(intent);
            }
        });

        View howtoContainer = findViewById(R.id.howto_container);
        howtoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Urls.openUrl(HomeActivity.this, URL);
            }
        });

        View openContainer = findViewById(R.id.open_container);
        openContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<GridElement> list = new ArrayList<GridElement>();

                StorageService ss = new StorageServiceImpl(HomeActivity.this);
                File[] fs = ss.list();
                // Arrays.asList gives a fixed-size list backed by the array, so sorting it in
                // place works but adding or removing entries would not.
                List<File> fsl = Arrays.asList(fs);
                // newest names first
                Collections.sort(fsl, new Comparator<File>(){

                    public int compare(File f1, File f2) {
                        // Swapping the arguments reverses the natural String order, so "20" sorts
                        // before "19" because "20".compareTo("19") is positive.
                        return f2.getName().compareTo(f1.getName());
                    }
                });

                for (File f : fsl) {
                    list.add(new GridFileElement(HomeActivity.this, f.getName(), f));
                }

                GridDialog dialog = GridDialog.showDialog(HomeActivity.this, list, getResources().getString(R.string.add_object), C.dpToPixel(80f, HomeActivity.this));
                // The listener is attached after showDialog returns, so a tap in the grid reaches
                // onSelectedElement below.
                dialog.setGridOnClickListener(HomeActivity.this);
            }
        });

        View moreAppsContainer = findViewById(R.id.more_apps_container);
        moreAppsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Urls.openUrl(HomeActivity.this, URL);
            }
        });

    }

    @Override
    public void onSelectedElement(GridElement ge) {
        // The cast holds because the only grid this activity listens to is built from
        // GridFileElement entries.
        GridFileElement gfe = (GridFileElement) ge;
        File file = gfe.getFile();
        Intent i = new Intent();
        i.setClass(this,MenuActivity.class);
        // File is Serializable, so it travels as an extra and MenuActivity reads it back under the
        // same "file" key.
        i.putExtra("file", file);
        startActivity(i);
    }

}
