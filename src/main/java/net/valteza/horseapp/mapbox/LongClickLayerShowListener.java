/*
 * Delays a long-click dialog step for a Mapbox Layer until the dialog is actually shown. The
 * constructor snapshots the dialog, views, event, numeric touch values, location model and layer.
 * onShow hands all of them to LongClickEvent.onLayerDialogShow, with the shown DialogInterface
 * added last.
 */
package net.valteza.horseapp.mapbox;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mapbox.maps.extension.style.layers.Layer;

import net.valteza.horseapp.views.NormalLocationViewModel;

public final class LongClickLayerShowListener implements DialogInterface.OnShowListener{

    public final AlertDialog dialog;
    public final View anchorView;
    public final LongClickEvent event;
    public final int direction;
    public final double lastAngle;
    public final double lastTouchX;
    public final NormalLocationViewModel location;
    public final Layer layer;
    public final View fragmentView;

    /**
     * The handicap argument is stored in direction, and the Layer argument named style is stored
     * in layer. The values are fixed here, so later changes to the caller's numbers never reach
     * onShow.
     */
    public LongClickLayerShowListener(AlertDialog alertDialog, View anchorView, LongClickEvent event, int handicap, double lastAngle, double lastTouchX, NormalLocationViewModel location, Layer style, View fragmentView) {

        this.dialog = alertDialog;
        this.anchorView = anchorView;
        this.event = event;
        this.direction = handicap;
        this.lastAngle = lastAngle;
        this.lastTouchX = lastTouchX;
        this.location = location;
        this.layer = style;
        this.fragmentView = fragmentView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        LongClickEvent.onLayerDialogShow(
                dialog,
                anchorView,
                event,
                direction,
                lastAngle,
                lastTouchX,
                location,
                layer,
                fragmentView,
                dialogInterface);


    }
}
