/*
 * Delays a long-click dialog step for a whole Mapbox Style until Android reports the dialog as
 * shown. It then passes the captured values, with the shown DialogInterface last, to
 * LongClickEvent.onStyleDialogShow.
 */
package net.valteza.horseapp.mapbox;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mapbox.maps.Style;

import net.valteza.horseapp.views.NormalLocationViewModel;

public final class LongClickStyleShowListener implements DialogInterface.OnShowListener{

    public final AlertDialog dialog;
    public final View anchorView;
    public final LongClickEvent event;
    public final int direction;
    public final double lastAngle;
    public final double lastTouchX;
    public final NormalLocationViewModel location;
    public final Style style;
    public final View fragmentView;

    /**
     * Stores handicap as direction. The int and both doubles are copied now, so the callback sees
     * the touch state from when this listener was built, not from when the dialog appears.
     */
    public LongClickStyleShowListener(AlertDialog alertDialog, View anchorView, LongClickEvent event, int handicap, double lastAngle, double lastTouchX, NormalLocationViewModel location, Style style, View fragmentView) {

        this.dialog = alertDialog;
        this.anchorView = anchorView;
        this.event = event;
        this.direction = handicap;
        this.lastAngle = lastAngle;
        this.lastTouchX = lastTouchX;
        this.location = location;
        this.style = style;
        this.fragmentView = fragmentView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The argument order must match onStyleDialogShow, which takes the same leading values as
        // the layer variant but a Style instead of a Layer.
        LongClickEvent.onStyleDialogShow(
                dialog,
                anchorView,
                event,
                direction,
                lastAngle,
                lastTouchX,
                location,
                style,
                fragmentView,
                dialogInterface);


    }
}
