/*
 * Builds a vertical layout with a preview strip above three sliders that run from 0 to 255, one
 * for each of red, green and blue, each tinted with its channel's colour. Every slider reports to
 * this dialog, and the dialog repaints the preview from all three current progress values through
 * getColor. OK reads those values once more and casts the context to OnColorChangedListener, so a
 * context that doesn't implement it makes the click throw ClassCastException. The initial colour's
 * alpha is dropped, and every result is opaque.
 */
package co.renvotec.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with a red, a green and a blue slider under a preview. It opens at the initial
 * colour; OK hands the colour and the dialog id to the context, which implements
 * OnColorChangedListener.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    /**
     * The dialogId given to the constructor comes back unchanged, so one context can tell several
     * pickers apart.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color, Integer dialogId);
    }

    /**
     * Indexed in step with channels: slot 0 is red, 1 is green and 2 is blue.
     */
    private static final int[] CHANNEL_COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private final SeekBar[] channels = new SeekBar[3];
    private final View preview;

    public ColorPickerDialog(final Context context, int initialColor, final Integer dialogId) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        // The preview is 120 raw pixels tall; this value is not scaled for screen density.
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));

        // Splits the initial colour into per-channel progress values; e.g. 0xFF336699 gives 51,
        // 102 and 153.
        int[] values = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].getProgressDrawable().setColorFilter(CHANNEL_COLORS[i], PorterDuff.Mode.SRC_IN);
            // The listener is registered only after setProgress, so no callback runs while later
            // slots of channels are still null, which getColor would dereference.
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        // Painted here because setup fires no progress callback.
        preview.setBackgroundColor(getColor());
        setView(layout);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((OnColorChangedListener) context).onColorChanged(getColor(), dialogId);
            }
        });
        // With a null listener, the cancel button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private int getColor() {
        // Color.rgb sets alpha to 255; e.g. progress values 51, 102 and 153 give 0xFF336699.
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rebuilds the colour from all three sliders instead of using progress, so it doesn't
        // matter which bar moved.
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
