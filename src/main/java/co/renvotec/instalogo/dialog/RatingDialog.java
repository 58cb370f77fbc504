/*
 * Two-button rating prompt. The positive button builds a market URI from the context's package
 * name and hands it to Urls.openUrl, and the negative button only dismisses the dialog.
 */
package co.renvotec.instalogo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.renvotec.instalogo.R;
import co.renvotec.instalogo.util.Urls;

/**
 * Asks for a rating. Rate now opens the app's store page; No thanks only closes the dialog.
 */
public class RatingDialog extends AlertDialog {

    public RatingDialog(final Context context) {
        super(context);
        setTitle(context.getString(R.string.rate_title));
        setMessage(context.getString(R.string.rate_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate_now), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Urls.openUrl((Activity) context, "market://details?id=" + context.getPackageName());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.no_thanks), (OnClickListener) null);
    }
}
