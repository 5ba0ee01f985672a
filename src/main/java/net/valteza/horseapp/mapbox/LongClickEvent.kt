/*
 * Handles a long press at one map point. Each check turns the point into a screen pixel and, in
 * list order, queries rendered features on layer ids rebuilt from the shared lists on
 * HorseAppApplication. A suspend wrapper around the callback-based Mapbox query does the querying.
 * When a center or normal location is hit, the dialog lists every latest tracked device with its
 * distance, compass direction and time, and offers Navigation to that place. A hit on a manual
 * marker, or an explicit call to addManualMarkerLongClick, opens a form instead. That form checks
 * the Latin and Cyrillic names, stores a normal location in the view model and in the in-memory
 * list, then draws it with LocationCreation.
 */
package net.valteza.horseapp.mapbox

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.SphericalUtil
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.Value
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.QueryFeaturesCallback
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.HorseAppApplication
import net.valteza.horseapp.R
import net.valteza.horseapp.databases.entities.AllLocationEntity
import net.valteza.horseapp.databases.entities.NormalLocEntity
import net.valteza.horseapp.databases.entities.NormalLocationEntity
import net.valteza.horseapp.exceptions.InputFormatException
import net.valteza.horseapp.utils.distanceInKiloMetres
import net.valteza.horseapp.utils.formatDistance
import net.valteza.horseapp.utils.toPoint
import net.valteza.horseapp.views.NormalLocationViewModel
import java.text.DecimalFormat
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Bundles the context, map view, pressed point and activity of one long press. Every method reads
 * the same point, so a new instance is needed for each press. The map and latestLocation are
 * filled in the init block at the bottom.
 */
class LongClickEvent(
    private val mContext: Context,
    private val mapView: MapView,
    private val point: Point,
    private val mActivity: Activity
) {
    /**
     * Taken from mapView once in init. Used for pixel conversion, rendered queries and style layer
     * lookups.
     */
    private val map: MapboxMap
    private val dec: DecimalFormat
    /**
     * Holds the reference to HorseAppApplication.latestLocationDataObject, so entries added to
     * that list later are still seen when a dialog message is built.
     */
    private val latestLocation: ArrayList<AllLocationEntity>
    /**
     * Shows the save form for the pressed point with rounded coordinates filled in. The neutral
     * button drops a manual marker there and starts navigation. The positive button saves a normal
     * location. The mActivity parameter shadows the property of the same name.
     */
    fun addManualMarkerLongClick(
        progressBar: View,
        normalLocationViewModel: NormalLocationViewModel,
        mActivity: Activity,
        style: Style,
        snackbarView: View
    ) {
        val df = DecimalFormat("#.######")
        val strLat = String.format("%.5f", point.latitude())
        val strLat2 = strLat.replace(",", ".")
        val double_lat = strLat2.toDouble()
        val strLong = String.format("%.5f", point.longitude())
        val strLong2 = strLong.replace(",", ".")
        val double_long = strLong2.toDouble()
        // Manually created locations get ids offset above the highest stored id
        val MANUAL_INPUT_DEVICE_ID =
            (HorseAppApplication.normalLocationDataObject.maxByOrNull { it.id }?.id ?: 0) + HorseAppConfig.AppConfiguration.INITIAL_NORMAL_LOCATION_ID
        // Inflated with no parent because the AlertDialog attaches it through setView.
        val mapboxManualCreateLocation: View = mActivity.getLayoutInflater().
            inflate(R.layout.mapbox_create_normal_location_dialog, null)
        val lat: AutoCompleteTextView = mapboxManualCreateLocation.findViewById(
            R.id.mapbox_create_normal_location_latitude)
        lat.setText(double_lat.toString())
        val lng: AutoCompleteTextView = mapboxManualCreateLocation.findViewById(
            R.id.mapbox_create_normal_location_longitude)
        lng.setText(double_long.toString())
        val normalLocationDialogTitle: TextView = mapboxManualCreateLocation.findViewById(
            R.id.mapbox_manual_input_title)
        normalLocationDialogTitle.text = mContext.getString(R.string.save_as_normal_location)

        val alertDialogBuilder = AlertDialog.Builder(mContext)
        alertDialogBuilder.setView(mapboxManualCreateLocation)
        alertDialogBuilder.setNegativeButton(R.string.cancel_button) {
                dialog, _ -> dialog.cancel() }
        // The source and layer names come from the current array size plus a "1" suffix, so with
        // two stored entries the layer becomes "MANUAL_INPUT_LAYER_21". Adding the names to the
        // shared arrays is what lets manualMarkerLongClick find this marker later.
        alertDialogBuilder.setNeutralButton(R.string.start_navigation) { dialog, _ ->
            try {
                dialog.cancel()
                val MANUAL_INPUT_SOURCE = "MANUAL_INPUT_SOURCE_" +
                        HorseAppApplication.manualMarkerSourceArray.size + "1"
                val MANUAL_INPUT_LAYER = "MANUAL_INPUT_LAYER_" +
                        HorseAppApplication.manualMarkerLayerArray.size + "1"
                HorseAppApplication.manualMarkerSourceArray.add(MANUAL_INPUT_SOURCE)
                HorseAppApplication.manualMarkerLayerArray.add(MANUAL_INPUT_LAYER)
                // Uses the unrounded point, not the five-decimal values shown in the form.
                LocationCreation(map, mContext, style).createMarkerFromCoordinate(point.latitude(),
                    point.longitude(), map, MANUAL_INPUT_SOURCE, MANUAL_INPUT_LAYER
                )
                Toast.makeText(mContext, R.string.start_navigation_toast, Toast.LENGTH_LONG).show()
                // Navigation is given an empty place name, since the marker has no name at this
                // stage.
                Navigation(point, "", mActivity, mapView, mContext).
                startNavigate(snackbarView)
            } catch (e: NumberFormatException) {
                Toast.makeText(mContext, R.string.invalid_coordinate_toast,
                    Toast.LENGTH_SHORT).show()
            } catch (inputFormatException: InputFormatException) {
                Toast.makeText(mContext, inputFormatException.message.toString(),
                    Toast.LENGTH_SHORT).show()
            } catch (e: StringIndexOutOfBoundsException) {
                FirebaseCrashlytics.getInstance().log("String index out of bound")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        // The null listener is replaced in the show listener. A listener passed here would dismiss
        // the dialog automatically, even when validation fails.
        alertDialogBuilder.setPositiveButton(R.string.ok_button, null)


        val dialog = alertDialogBuilder.create()

        // getButton returns the button only after the dialog is shown, so the real click handler
        // is attached here.
        dialog.setOnShowListener {
            val b = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setOnClickListener {
                try {
                    val nlNameEnAuto: AutoCompleteTextView = mapboxManualCreateLocation.
                    findViewById(R.id.mapbox_create_normal_location_name_latin)
                    val nlNameEn = nlNameEnAuto.text.toString()
                    val nlNameRuAuto: AutoCompleteTextView = mapboxManualCreateLocation.
                    findViewById(R.id.mapbox_create_normal_location_name_cyrillic)
                    val nlNameRu = nlNameRuAuto.text.toString()
                    // The Latin name must be non-empty, and every character must sit in the
                    // BASIC_LATIN block (U+0000 to U+007F). For example, "Oslo" passes, but
                    // "Tromsø" fails because ø is in Latin-1 Supplement. Either failure throws
                    // InputFormatException, which becomes a toast, and the dialog stays open.
                    if (nlNameEn.isEmpty()) {
                        throw InputFormatException(mContext.getString(R.string.name_latin_empty))
                    } else {
                        var isLatinChar = true
                        for (j in 0 until nlNameEn.length) {
                            val eng = Character.UnicodeBlock.of(nlNameEn[j])
                            if (eng != Character.UnicodeBlock.BASIC_LATIN) {
                                isLatinChar = false
                            }
                        }
                        if (!isLatinChar) {
                            throw InputFormatException(mContext.getString(R.string.invalid_latin_name))
                        }
                    }
                    // An empty Cyrillic name is rejected with its own message. Any non-empty value
                    // goes on to be saved.
                    if (nlNameRu.isEmpty()) {
                        throw InputFormatException(mContext.getString(R.string.name_cyrillic_empty))
                    } else {
                        var isCyrillicChar = false
                        for (j in 0 until nlNameRu.length) {
                            val rus = Character.UnicodeBlock.of(nlNameRu[j])
                            if (rus == Character.UnicodeBlock.CYRILLIC) {
                                isCyrillicChar = true
                                break
                            }
                        }
                    }
                    // Persists the location with the rounded coordinates, the id computed when the
                    // dialog was built, and a creation time in Unix seconds.
                    normalLocationViewModel.insertNormalLocationEntity(
                        NormalLocationEntity(
                            0, nlNameEn, nlNameRu, MANUAL_INPUT_DEVICE_ID, double_lat,
                            double_long, 0, (System.currentTimeMillis() / 1000).toInt()
                        )
                    )
                    // Keeps the in-memory list in step with the database insert, so the next id
                    // computation and normalLocationLongClick include this entry. This constructor
                    // takes the coordinates before the device id, unlike NormalLocationEntity.
                    HorseAppApplication.normalLocationDataObject.add(
                        NormalLocEntity(
                            0, nlNameEn, nlNameRu, double_lat, double_long,
                            MANUAL_INPUT_DEVICE_ID, (System.currentTimeMillis() / 1000).toInt(), 0
                        )
                    )
                    // Shows the progress bar for a fixed 600 ms on the main thread. It is not tied
                    // to the insert finishing.
                    CoroutineScope(Dispatchers.IO).launch {
                        withContext(Dispatchers.Main) { progressBar.visibility = View.VISIBLE }
                        delay(600)
                        withContext(Dispatchers.Main) { progressBar.visibility = View.INVISIBLE }
                    }
                    // Draws the new location on the style passed into this method.
                    val mapboxNewNormalLocation = LocationCreation(map, mContext, style)
                    mapboxNewNormalLocation.addNewNormalLocation(double_lat, double_long,
                        nlNameRu)
                    // The dialog is dismissed only here, after the insert, the list update and the
                    // drawing have all succeeded.
                    try {
                        val alertNL = Toast.makeText(mContext, R.string.normal_location_saved,
                            Toast.LENGTH_SHORT)
                        alertNL.show()
                        dialog.dismiss()
                    } catch (e: NumberFormatException) {
                        Toast.makeText(
                            mContext, R.string.invalid_coordinate_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: NumberFormatException) {
                    Toast.makeText(
                        mContext, R.string.invalid_coordinate_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (inputFormatException: InputFormatException) {
                    Toast.makeText(mContext, inputFormatException.message.toString(),
                        Toast.LENGTH_SHORT).show()
                } catch (e: StringIndexOutOfBoundsException) {
                    FirebaseCrashlytics.getInstance().log("String index out of bound")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        dialog.show()
    }

    /**
     * Returns false without any UI when long clicks are disabled, the center list is empty, or no
     * center layer is under the press. Otherwise it shows a dialog and returns true. Each list
     * entry costs one awaited rendered query, so the time grows with the list size.
     */
    suspend fun centerLocationLongClick(snackbarView: View,
                                        isDisableLongClick:Boolean):Boolean{

        if (isDisableLongClick){
            return false
        }
        // Rendered feature queries work in screen space, so the geographic point is converted to a
        // pixel first.
        val screenCoord: ScreenCoordinate = map.pixelForCoordinate(point)
        val mList= HorseAppApplication.centerLocationDataObject
        val mListSize=mList.size
        if (mListSize<=0){
            return false
        }
        var index=-1
        // The layer id is rebuilt from name_latin and rel_location_id, and must match the id the
        // layer was created with. A hit needs both a rendered feature and the layer still being
        // present in the current style. The first match in list order wins.
        for (i in 0 until mListSize) {
            val mClickedLayerName=("BASE_CENTER_LOCATION_LAYER_${mList[i].name_latin}_" +
                        "${mList[i].rel_location_id}")
            val pofFeatures = queryRenderedFeatures(
                map,
                RenderedQueryGeometry(screenCoord),
                RenderedQueryOptions(listOf(mClickedLayerName), Value.nullValue())
            )
            if (pofFeatures.isNotEmpty()
                && map.getStyle()?.let { it.getLayer(mClickedLayerName) } != null){
                index=i
                break
            }
        }
        if (index==-1){
            return false
        }
        val centerLocationDialogBuilder=AlertDialog.Builder(mContext)
        // A LatLng is used because getDirection takes LatLng through SphericalUtil, and toPoint
        // turns it into a Point for the distance helper.
        val position=LatLng(mList[index].lat,mList[index].lng)
        centerLocationDialogBuilder.setTitle(mList[index].name_cyrillic)
        var message = ""
        val dbSize=latestLocation.size
        // Builds one HTML line per latest device: the device id in bold, the distance, "KM", the
        // direction, and the time in italics. An empty device list leaves the message empty, so
        // the dialog shows only the title and the button.
        if (dbSize>0) {
                for (j in 0 until dbSize) {
                    val demoPoint = LatLng(latestLocation[j].lat,latestLocation[j].lng)
                    val mDistance = formatDistance(
                        distanceInKiloMetres(
                            position.toPoint(),
                            demoPoint.toPoint()
                        )
                    )
                    val mDirection = getDirection(
                        LatLng(mList[index].lat,mList[index].lng), LatLng(
                            latestLocation[j].lat,
                            latestLocation[j].lng))
                    message += "<b>${latestLocation[j].device_id}</b> - " + mDistance +
                            "<small>KM " + mDirection +
                            " - <em>${latestLocation[j].datetime}</em></small><br>"

                }
            }
            // The positive button shows only an icon, because its text is set to "".
            centerLocationDialogBuilder.setPositiveButtonIcon(
                ContextCompat.getDrawable(mContext, R.drawable.ic_baseline_pets_red_16))
            val finalIndex=index
            centerLocationDialogBuilder.setPositiveButton("") { _, _ ->
            Toast.makeText(mContext, R.string.start_navigation_toast,
                Toast.LENGTH_LONG).show()
            // Navigates to the stored center location position, not to the pressed point, and uses
            // the Cyrillic name as the place name.
            Navigation(point = position.toPoint(),
                placeName = mList[finalIndex].name_cyrillic,
                mActivity = mActivity,
                mapView = mapView,
                mContext = mContext
            ).startNavigate(snackbarView)
        }
        // FROM_HTML_MODE_LEGACY turns the b, small, em and br tags built above into styled text.
        centerLocationDialogBuilder.setMessage(HtmlCompat.
        fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        centerLocationDialogBuilder.show()
        return true
    }
    /**
     * Follows the same hit test and dialog as centerLocationLongClick, but over
     * normalLocationDataObject. It has no disable flag. Returns false when the list is empty or
     * nothing is hit.
     */
    suspend fun normalLocationLongClick(snackbarView: View):Boolean{
        val screenCoord: ScreenCoordinate = map.pixelForCoordinate(point)
        val mList= HorseAppApplication.normalLocationDataObject
        val mListSize=mList.size
        if (mListSize<=0){
            return false
        }
        var index=-1
        for (i in 0 until mListSize) {
            // The layer id uses the Double text of lat and lng. For example, lat 56.5 and lng 24.1
            // give "BASE_NORMAL_LOCATION_LAYER_56.5_24.1", so the stored coordinates must print
            // exactly as when the layer was named.
            val mClickedLayerName=("BASE_NORMAL_LOCATION_LAYER_${mList[i].lat}_" +
                        "${mList[i].lng}")
            val pofFeatures = queryRenderedFeatures(
                map,
                RenderedQueryGeometry(screenCoord),
                RenderedQueryOptions(listOf(mClickedLayerName), Value.nullValue())
            )
            if (pofFeatures.isNotEmpty()
                && map.getStyle()?.let {
                    it.getLayer(mClickedLayerName) } != null){
                index=i
                break
            }
        }
        if (index==-1){
            return false
        }
        val normalLocationDialogBuilder=AlertDialog.Builder(mContext)
        // Point.fromLngLat takes longitude first. The same Point is used for the distance and for
        // navigation.
        val position = Point.fromLngLat(mList[index].lng, mList[index].lat)
        normalLocationDialogBuilder.setTitle(mList[index].name_cyrillic)
        val dbSize=latestLocation.size
        var message=""
        if (dbSize>0) {
            for (j in 0 until dbSize) {
                val demoPoint = Point.fromLngLat(latestLocation[j].lng, latestLocation[j].lat)
                val mDistance = formatDistance(
                    distanceInKiloMetres(
                        position,
                        demoPoint
                    )
                )
                val mDirection = getDirection(
                    LatLng(mList[index].lat,mList[index].lng),
                    LatLng(latestLocation[j].lat,latestLocation[j].lng))
                message += "<b>${latestLocation[j].device_id}</b> - " + mDistance +
                        "<small>KM " + mDirection +
                        " - <em>${latestLocation[j].datetime}</em></small><br>"

            }
        }
        val finalIndex=index
        normalLocationDialogBuilder.setPositiveButton(R.string.start_navigation) { _, _ ->
            Toast.makeText(mContext, R.string.start_navigation_toast,
                Toast.LENGTH_LONG).show()
            Navigation(point = position,
                placeName = mList[finalIndex].name_cyrillic,
                mActivity = mActivity,
                mapView = mapView,
                mContext = mContext
            ).startNavigate(snackbarView)
        }
        normalLocationDialogBuilder.setMessage(HtmlCompat.
                    fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        normalLocationDialogBuilder.show()
        return true
    }

    /**
     * Checks the ids in manualMarkerLayerArray directly as layer ids. On a hit it opens the save
     * form, and a successful save hides that marker layer. It returns true as soon as the dialog
     * is shown, before the user acts on it.
     */
    suspend fun manualMarkerLongClick(normalLocationViewModel: NormalLocationViewModel,
                                      progressBar: View):Boolean{
        // Manually created locations get ids offset above the highest stored id
        val MANUAL_INPUT_DEVICE_ID =
            (HorseAppApplication.normalLocationDataObject.maxByOrNull { it.id }?.id ?: 0) + HorseAppConfig.AppConfiguration.INITIAL_NORMAL_LOCATION_ID
        val screenCoord: ScreenCoordinate = map.pixelForCoordinate(point)
        val mList=HorseAppApplication.manualMarkerLayerArray
        val mListSize=mList.size
        if (mListSize<=0){
            return false
        }
        // Keeps the matched layer so the save handler can hide it after the normal location is
        // drawn.
        var manualMarkerStyle:Layer?=null
        var index=-1
        for (i in 0 until mListSize) {
            val pofFeatures = queryRenderedFeatures(
                map,
                RenderedQueryGeometry(screenCoord),
                RenderedQueryOptions(listOf(mList[i]), Value.nullValue())
            )
            if (pofFeatures.isNotEmpty()) {
                manualMarkerStyle = map.getStyle()?.let { it.getLayer(mList[i]) }
                if (manualMarkerStyle!=null) {
                    index=i
                    break
                }
            }
        }
        if (index==-1){
                return false
        }
        // Rounds to six decimals here, not five as in addManualMarkerLongClick, with the same
        // comma handling. For example, 24.1234567 becomes "24.123457", then 24.123457.
        val latStr = String.format("%.6f", point.latitude())
        val double_lat = latStr.replace(",", ".").toDouble()
        val longStr = String.format("%.6f", point.longitude())
        val double_long = longStr.replace(",", ".").toDouble()
        val mapboxManualCreateLocation: View = mActivity.getLayoutInflater().
            inflate(R.layout.mapbox_create_normal_location_dialog, null)
        val lat: AutoCompleteTextView = mapboxManualCreateLocation.findViewById(
            R.id.mapbox_create_normal_location_latitude)
        lat.setText(double_lat.toString())
        val lng: AutoCompleteTextView = mapboxManualCreateLocation.findViewById(
            R.id.mapbox_create_normal_location_longitude)
        lng.setText(double_long.toString())
        val normalLocationDialogTitle: TextView = mapboxManualCreateLocation.findViewById(
            R.id.mapbox_manual_input_title)
        normalLocationDialogTitle.text = mContext.getString(R.string.save_as_normal_location)
        val finalManualMarkerStyle=manualMarkerStyle
        val manualAlertBuilder = AlertDialog.Builder(mContext)
        manualAlertBuilder.setView(mapboxManualCreateLocation)
        manualAlertBuilder.setNegativeButton(R.string.cancel_button) { dialog, _ -> dialog.cancel() }
        // Same deferred positive listener pattern as in addManualMarkerLongClick, so a failed
        // validation keeps the dialog open.
        manualAlertBuilder.setPositiveButton(R.string.ok_button, null)
        val dialog = manualAlertBuilder.create()

        dialog.setOnShowListener {
            val b = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            b.setOnClickListener {
                try {
                    val nlNameEnAuto: AutoCompleteTextView = mapboxManualCreateLocation.
                        findViewById(R.id.mapbox_create_normal_location_name_latin)
                    val nlNameEn = nlNameEnAuto.text.toString()
                    val nlNameRuAuto: AutoCompleteTextView = mapboxManualCreateLocation.
                        findViewById(R.id.mapbox_create_normal_location_name_cyrillic)
                    val nlNameRu = nlNameRuAuto.text.toString()
                    // Uses the same name rules as the other form: the Latin name must be all
                    // BASIC_LATIN characters, and the Cyrillic name must be non-empty.
                    if (nlNameEn.isEmpty()) {
                        throw InputFormatException(mContext.getString(R.string.name_latin_empty))
                    } else {
                        var isLatinChar = true
                        for (j in 0 until nlNameEn.length) {
                            val eng = Character.UnicodeBlock.of(nlNameEn[j])
                            if (eng != Character.UnicodeBlock.BASIC_LATIN) {
                                isLatinChar = false
                            }
                        }
                        if (!isLatinChar) {
                            throw InputFormatException(mContext.getString(R.string.invalid_latin_name))
                        }
                    }
                    if (nlNameRu.isEmpty()) {
                        throw InputFormatException(mContext.getString(R.string.name_cyrillic_empty))
                    } else {
                        var isCyrillicChar = false
                        for (j in 0 until nlNameRu.length) {
                            val rus = Character.UnicodeBlock.of(nlNameRu[j])
                            if (rus == Character.UnicodeBlock.CYRILLIC) {
                                isCyrillicChar = true
                                break
                            }
                        }
                    }
                    // Stores the location in the database and in the in-memory list, in the same
                    // order and with the same fields as addManualMarkerLongClick.
                    normalLocationViewModel.insertNormalLocationEntity(
                        NormalLocationEntity(
                            0, nlNameEn, nlNameRu, MANUAL_INPUT_DEVICE_ID, double_lat,
                            double_long, 0, (System.currentTimeMillis() / 1000).toInt()
                        )
                    )
                    HorseAppApplication.normalLocationDataObject.add(
                        NormalLocEntity(
                            0, nlNameEn, nlNameRu, double_lat, double_long,
                            MANUAL_INPUT_DEVICE_ID, (System.currentTimeMillis() / 1000).toInt(), 0
                        )
                    )
                    CoroutineScope(Dispatchers.IO).launch {
                        withContext(Dispatchers.Main) { progressBar.visibility = View.VISIBLE }
                        delay(600)
                        withContext(Dispatchers.Main) { progressBar.visibility = View.INVISIBLE }
                    }
                    // Draws on the map's current style rather than a style passed in. The matched
                    // manual marker layer is set to Visibility.NONE before the normal location is
                    // added, so the saved point takes its place on the map.
                    LocationCreation(map, mContext, map.getStyle()!!)
                        .apply {
                            finalManualMarkerStyle?.visibility(Visibility.NONE)
                        }
                        .addNewNormalLocation(double_lat, double_long, nlNameRu)


                    try {
                        val alertNL = Toast.makeText(mContext, R.string.normal_location_saved,
                            Toast.LENGTH_SHORT)
                        alertNL.show()
                        dialog.dismiss()
                    } catch (e: NumberFormatException) {
                        Toast.makeText(
                            mContext, R.string.invalid_coordinate_toast,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: NumberFormatException) {
                    Toast.makeText(
                        mContext, R.string.invalid_coordinate_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                } catch (inputFormatException: InputFormatException) {
                    Toast.makeText(mContext, inputFormatException.message.toString(),
                        Toast.LENGTH_SHORT).show()
                } catch (e: StringIndexOutOfBoundsException) {
                    FirebaseCrashlytics.getInstance().log("String Index Out of Bound")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        dialog.show()
        return true
    }
    /**
     * Maps SphericalUtil.computeHeading (degrees clockwise from north, from -180 to 180) to a
     * compass label using roughly 45° sectors. For example, 90 gives E, -90 gives W, and -160
     * gives S. A heading of exactly 0 falls into the negative branch's else and gives N.
     */
    private fun getDirection(from:LatLng,to:LatLng):String{
        val heading=SphericalUtil.computeHeading(from,to)
        // Positive headings rise through N below 22, NE below 67, E below 112 and SE below 157.
        // Anything from 157 up is S.
        return if(heading>0){
            when {
                heading<22 -> {
                    mContext.getString(R.string.direction_N)
                }
                heading<67 -> {
                    mContext.getString(R.string.direction_NE)
                }
                heading<112 -> {
                    mContext.getString(R.string.direction_E)
                }
                heading<157 -> {
                    mContext.getString(R.string.direction_SE)
                }
                else -> {
                    mContext.getString(R.string.direction_S)
                }
            }
        } else{
            // Headings of zero or less run from S below -158 through SW, W and NW. Anything from
            // -23 up to 0 is N.
            when {
                heading<-158 -> {
                    mContext.getString(R.string.direction_S)
                }
                heading<-113 -> {
                    mContext.getString(R.string.direction_SW)
                }
                heading<-68 -> {
                    mContext.getString(R.string.direction_W)
                }
                heading<-23 -> {
                    mContext.getString(R.string.direction_NW)
                }
                else -> {
                    mContext.getString(R.string.direction_N)
                }
            }
        }
    }

    /**
     * Runs after the property declarations above and assigns the vals that have no initializer.
     * The map must be available from mapView when the instance is constructed.
     */
    init {
        map = mapView.getMapboxMap()
        dec = DecimalFormat("#,###.00")
        latestLocation=HorseAppApplication.latestLocationDataObject
    }
}

/**
 * Wraps the callback-based query in a suspend function, resuming with the feature list or
 * throwing. suspendCoroutine allows only one resume, so the callback must report exactly once.
 */
suspend fun MapboxMap.queryRenderedFeatures(
    geometry: RenderedQueryGeometry,
    options: RenderedQueryOptions
): List<QueriedFeature> = suspendCoroutine { continuation ->
    queryRenderedFeatures(geometry, options,
        object : QueryFeaturesCallback {
            // Expected carries either a value or an error string. The error is thrown as
            // kotlin.Error, which a catch of Exception does not intercept.
            override fun run(expected: Expected<String, List<QueriedFeature>>) {
                expected
                    .onValue { continuation.resume(it) }
                    .onError { continuation.resumeWithException(Error(it)) }
            }
        }
    )
}

/**
 * The JvmName is needed because this function and the extension above compile to the same JVM
 * signature (MapboxMap, RenderedQueryGeometry, RenderedQueryOptions). It delegates to the
 * extension.
 */
@JvmName("queryRenderedFeaturesOf")
suspend fun queryRenderedFeatures(
    map: MapboxMap,
    geometry: RenderedQueryGeometry,
    options: RenderedQueryOptions
): List<QueriedFeature> = map.queryRenderedFeatures(geometry, options)
