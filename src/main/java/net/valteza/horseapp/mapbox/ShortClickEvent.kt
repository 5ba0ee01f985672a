/*
 * Handles three map interactions. Tapping a manual marker shows the distance and compass direction
 * from the device's last known location. The current-location button opens a dialog that saves
 * that location as a named normal location in the view model, in the shared in-memory list and on
 * the map. The manual-input button reads typed coordinates, registers new source and layer ids,
 * draws a marker and starts navigation to it. The shared state is the id arrays and the location
 * list held on HorseAppApplication, plus a location client that is assigned before each use.
 */
package net.valteza.horseapp.mapbox

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.SphericalUtil
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.getLayer
import java.lang.Character.UnicodeBlock
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.exceptions.InputFormatException
import net.valteza.horseapp.utils.distanceInKiloMetres
import net.valteza.horseapp.utils.formatDistance
import net.valteza.horseapp.utils.toPoint
import net.valteza.horseapp.views.NormalLocationViewModel

/**
 * Bound to one context and map view. The MapboxMap is read from the view once, at construction,
 * and every later method uses that same instance.
 */
class ShortClickEvent(private val mContext: Context, private val mapView: MapView) {

    /**
     * Assigned at the start of currentLocationFloatingClick and displayRemainingDistance, before
     * each read. Reading it through any other path first would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private val map: MapboxMap = mapView.getMapboxMap()
    private val dec = DecimalFormat("#,###.000")

    /**
     * Checks every registered manual layer id against the current style and makes one
     * displayRemainingDistance call, for the same tapped point, per layer found. If the style is
     * null or no id resolves to a layer, nothing is shown.
     */
    fun manualMarkerClick(snackbarView: View,point: LatLng) {
        var i = 0
        // The loop below tests its bound only after reading index i. This size check keeps an
        // empty array from being indexed at 0.
        if (HorseAppApplication.manualMarkerLayerArray.size > 0) {
            while (true) {
                val testLayer = map.getStyle()?.let {
                    it.getLayer(
                        HorseAppApplication.manualMarkerLayerArray[i]
                    )
                }
                if (testLayer != null) {
                    displayRemainingDistance(
                        LatLng(point.latitude, point.longitude),
                        snackbarView
                    )
                }
                // Acts as a do-while over indices 0 to size-1. For example, with two ids it reads
                // index 0, then index 1, then stops.
                i++
                if (i >= HorseAppApplication.manualMarkerLayerArray.size) break
            }
        }
    }

    /**
     * Flow: check permissions, fetch the last known location, then show a prefilled dialog whose
     * OK button validates the two names before saving. A null location ends the flow silently.
     */
    fun currentLocationFloatingClick(progressBar: View, normalLocationViewModel: NormalLocationViewModel, mActivity: Activity, style: Style, snackbarView: View){
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        // The new id is computed when the button is tapped, not when OK is pressed. For example,
        // with ids 3 and 7 in the list, lastID is 7 and the new id is INITIAL_NORMAL_LOCATION_ID +
        // 7. An empty list gives INITIAL_NORMAL_LOCATION_ID + 0.
        val lastID = HorseAppApplication.normalLocationDataObject.maxByOrNull { it.id }?.id ?: 0
        val newIDForCurrentLocation = HorseAppConfig.AppConfiguration.INITIAL_NORMAL_LOCATION_ID + lastID
        // Continues when either fine or coarse permission is granted. Only when both are denied
        // does it show the snackbar and stop.
        if (ActivityCompat.checkSelfPermission( mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission( mContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(snackbarView, mContext.getString(R.string.location_service_not_granted), Snackbar.LENGTH_LONG).show()
        } else {
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    animateCamera(LatLng(location.latitude, location.longitude))
                    val promptsView: View =
                        mActivity.layoutInflater.inflate(
                            R.layout.mapbox_create_normal_location_dialog,
                            null
                        )
                    // The coordinate fields are filled for display only. The save path uses
                    // location.latitude and location.longitude, so edits made to these fields
                    // never reach the stored entity.
                    val userInputLatitude =
                        promptsView.findViewById<View>(R.id.mapbox_create_normal_location_latitude) as AutoCompleteTextView
                    userInputLatitude.setText(location.latitude.toString())
                    val userInputLongitude =
                        promptsView.findViewById<View>(R.id.mapbox_create_normal_location_longitude) as AutoCompleteTextView
                    userInputLongitude.setText(location.longitude.toString())
                    val title = promptsView.findViewById<View>(R.id.mapbox_manual_input_title) as TextView
                    title.text = mContext.getString(R.string.save_current_as_normal_location)
                    val alertDialogBuilder = AlertDialog.Builder(mContext)
                    alertDialogBuilder.setView(promptsView)
                    alertDialogBuilder
                        .setNegativeButton(
                            R.string.cancel_button
                        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
                    // A null listener here, replaced in the show listener below, stops the dialog
                    // from closing by itself on OK. It stays open until validation passes and
                    // dismiss() is called.
                    alertDialogBuilder.setPositiveButton(
                        R.string.ok_button,
                        null
                    )
                    val alertDialog = alertDialogBuilder.create()
                    // getButton returns the button only once the dialog is shown, so the click
                    // handler is attached inside this listener.
                    alertDialog.setOnShowListener {
                        val button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        button.setOnClickListener {
                            try {
                                val locationNameLatin =
                                    promptsView.findViewById<View>(R.id.mapbox_create_normal_location_name_latin) as AutoCompleteTextView
                                val locationLatinName = locationNameLatin.text.toString()
                                val locationNameRussian =
                                    promptsView.findViewById<View>(R.id.mapbox_create_normal_location_name_cyrillic) as AutoCompleteTextView
                                val locationRussianName = locationNameRussian.text.toString()
                                // Every character must be in the BASIC_LATIN block, which is the
                                // ASCII range. For example, "Stable 2" passes, while a name
                                // containing "é" or a Cyrillic letter sets the flag to false and
                                // is rejected.
                                var isNameLatinValid = true
                                if (locationLatinName.isEmpty()) {
                                    throw InputFormatException(mContext.getString(R.string.name_latin_empty))
                                }
                                for (element in locationLatinName) {
                                    if (UnicodeBlock.of(element) != UnicodeBlock.BASIC_LATIN) {
                                        isNameLatinValid = false
                                    }
                                }
                                if (!isNameLatinValid) {
                                    throw InputFormatException(mContext.getString(R.string.invalid_latin_name))
                                }
                                if (locationRussianName.isEmpty()) {
                                    throw InputFormatException(mContext.getString(R.string.name_cyrillic_empty))
                                }
                                var isNameRussianValid = false
                                for (element in locationRussianName) {
                                    if (UnicodeBlock.of(element) == UnicodeBlock.CYRILLIC) {
                                        isNameRussianValid = true
                                        break
                                    }
                                }
                                // Stores the entity through the view model, with a timestamp in
                                // whole seconds since the epoch, truncated to Int.
                                normalLocationViewModel.insertNormalLocationEntity(
                                    NormalLocationEntity(
                                        0,
                                        locationLatinName,
                                        locationRussianName,
                                        newIDForCurrentLocation,
                                        location.latitude,
                                        location.longitude,
                                        0,
                                        (System.currentTimeMillis() / 1000).toInt()
                                    )
                                )
                                // Appends the same data to the shared list. That list is the one
                                // lastID reads, so it affects the ids computed on later taps.
                                HorseAppApplication.normalLocationDataObject.add(
                                    NormalLocEntity(
                                        0,
                                        locationLatinName,
                                        locationRussianName,
                                        location.latitude,
                                        location.longitude,
                                        newIDForCurrentLocation,
                                        (System.currentTimeMillis() / 1000).toInt(),
                                        0
                                    )
                                )
                                // Shows the progress bar for about 600 ms. Both visibility changes
                                // are switched to the main thread because the coroutine runs on
                                // the IO dispatcher.
                                CoroutineScope(Dispatchers.IO).launch {
                                    withContext(Dispatchers.Main) {
                                        progressBar.visibility = View.VISIBLE
                                    }
                                    delay(600)
                                    withContext(Dispatchers.Main) {
                                        progressBar.visibility = View.INVISIBLE
                                    }
                                }
                                // Draws the new location on the map, labelled with the
                                // Cyrillic-field name.
                                LocationCreation(
                                    map,
                                    mContext,
                                    style
                                ).addNewNormalLocation(
                                    location.latitude,
                                    location.longitude,
                                    locationRussianName
                                )
                                Toast.makeText(
                                    mContext,
                                    R.string.normal_location_saved,
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Reached only when every step above succeeds. Any caught
                                // exception leaves the dialog open and shows a toast or logs to
                                // Crashlytics instead.
                                alertDialog.dismiss()
                            } catch (nfe: NumberFormatException) {
                                Toast.makeText(
                                    mContext,
                                    R.string.invalid_coordinate_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e: InputFormatException) {
                                // The message of an InputFormatException is the localized text
                                // passed when it was thrown, such as the empty-name or
                                // invalid-Latin message.
                                Toast.makeText(mContext, e.message.toString(), Toast.LENGTH_SHORT)
                                    .show()
                            } catch (e: StringIndexOutOfBoundsException) {
                                // The error is logged and recorded without a toast, and the dialog
                                // stays open.
                                FirebaseCrashlytics.getInstance().log("String index out of bound")
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                    alertDialog.show()
                }
            }
        }
    }

    // Only reads the stored zoom level; the camera itself is not moved.
    private fun animateCamera(latLng: LatLng) {
        val userZoomLevel = HorseAppApplication.userZoomLevel?.toDouble()
    }

    /**
     * Unlike the save dialog, this positive button uses the standard listener, so the dialog
     * closes on OK even when the input cannot be parsed.
     */
    fun manualInputFloatingCLick(mActivity: Activity, style: Style) {
        val promptsView: View = mActivity.layoutInflater.inflate(R.layout.mapbox_input_coordinate_dialog, null)
        val alertDialogBuilder = AlertDialog.Builder(mContext)
        alertDialogBuilder.setView(promptsView)
        alertDialogBuilder.setPositiveButton(
            R.string.start_navigation
        ) { _: DialogInterface?, _: Int ->
            try {
                // Parsing happens before any shared array is changed. Input such as "abc" throws
                // NumberFormatException, which leads to a toast, and no ids are registered and no
                // marker is drawn.
                val longitude = (promptsView.findViewById<View>(R.id.mapbox_input_dialog_longitude) as AutoCompleteTextView).text.toString().toDouble()
                val latitude = (promptsView.findViewById<View>(R.id.mapbox_input_dialog_latitude) as AutoCompleteTextView).text.toString().toDouble()
                val locationCreation = LocationCreation(
                    map,
                    mContext,
                    style
                )
                // Each suffix is the array's size before the append, so the first marker gets _0
                // and the second _1. Both arrays are appended together, which keeps a source id
                // and its layer id at the same index.
                val sourceId = "MANUAL_INPUT_SOURCE_" + HorseAppApplication.manualMarkerSourceArray.size
                val layerId = "MANUAL_INPUT_LAYER_" + HorseAppApplication.manualMarkerLayerArray.size
                HorseAppApplication.manualMarkerSourceArray.add(sourceId)
                HorseAppApplication.manualMarkerLayerArray.add(layerId)
                locationCreation.createMarkerFromCoordinate(
                    latitude,
                    longitude,
                    map,
                    sourceId,
                    layerId
                )
                // Point.fromLngLat takes longitude first, the reverse of the LatLng order used
                // elsewhere.
                val destinationPoint = Point.fromLngLat(longitude, latitude)
                val navigation = Navigation(destinationPoint,mContext.getString(R.string.manual_input_location),mActivity,mapView,mContext)
                val mActivityView = mActivity.findViewById<View>(R.id.mapbox_activity_root_view)
                // Navigation receives the activity's root view, found by id, as the view it works
                // with.
                navigation.startNavigate(mActivityView)
            } catch (nfe: NumberFormatException) {
                Toast.makeText(
                    mContext,
                    R.string.invalid_coordinate_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        alertDialogBuilder.setNegativeButton(
            R.string.cancel_button
        ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
        alertDialogBuilder.show()
    }

    /**
     * computeHeading returns degrees clockwise from north in the range -180 to 180, and that range
     * is split into eight labelled sectors. For example, 90 gives E, -90 gives W (it is below -68
     * but not below -113), and 170 or -170 both give S.
     */
    private fun getDirection(from: LatLng, to: LatLng): String {
        val heading = SphericalUtil.computeHeading(from, to)
        // A heading of exactly 0 takes the else branch and falls through to N, as do values from
        // -23 up to 0.
        return if (heading > 0) {
            if (heading < 22) {
                mContext.getString(R.string.direction_N)
            } else if (heading < 67) {
                mContext.getString(R.string.direction_NE)
            } else if (heading < 112) {
                mContext.getString(R.string.direction_E)
            } else if (heading < 157) {
                mContext.getString(R.string.direction_SE)
            } else {
                mContext.getString(R.string.direction_S)
            }
        } else {
            when {
                heading < -158 -> {
                    mContext.getString(R.string.direction_S)
                }
                heading < -113 -> {
                    mContext.getString(R.string.direction_SW)
                }
                heading < -68 -> {
                    mContext.getString(R.string.direction_W)
                }
                heading < -23 -> {
                    mContext.getString(R.string.direction_NW)
                }
                else -> {
                    mContext.getString(R.string.direction_N)
                }
            }
        }
    }
    /**
     * get the current GPS location and calculate remaining distance to a given point
     */
    private fun displayRemainingDistance(destination: LatLng, snackbarView: View) {
        // Reassigns the shared client, so this method does not depend on
        // currentLocationFloatingClick having run first.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        if (ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(snackbarView, mContext.getString(R.string.location_service_not_granted), Snackbar.LENGTH_LONG).show()
        } else {
            // A null last location, for example when no fix has been cached, produces no snackbar
            // at all.
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    // Built as longitude then latitude, to match the Point order used by
                    // destination.toPoint() in the next line.
                    val lastLocationCheckpoint = Point.fromLngLat(location.longitude,location.latitude)
                    val remainingDistance =formatDistance(distanceInKiloMetres(lastLocationCheckpoint, destination.toPoint()))
                    val direction = getDirection(LatLng(location.latitude,location.longitude),
                        LatLng(
                            destination.latitude, destination.longitude ))
                    // The format string receives the formatted distance first and the direction
                    // label second.
                    val snackbar = Snackbar.make(
                        snackbarView,
                        String.format(
                            mContext.getString(R.string.manual_marker_snackbar_message),
                            remainingDistance, direction
                        ), Snackbar.LENGTH_LONG
                    )
                    // The action only dismisses the snackbar; it triggers no navigation or map
                    // change.
                    snackbar.setAction(R.string.dismiss_navigation_snackbar) { snackbar.dismiss() }
                    snackbar.show()
                }
            }
        }
    }
}
