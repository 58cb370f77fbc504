/*
 * Item contract: binds itself into a cell, exposes resource and title.
 */
package co.renvotec.instalogo.dialog;

import android.view.View;

public interface GridElement {

    View populateView(View v);

    Integer getResourceId();

    String getTitle();
}
