/*
 * Draws location data held in HorseAppApplication onto a Mapbox Style as GeoJSON sources, each
 * paired with a layer. Center locations become filled circle polygons built with Turf, and normal
 * locations become numbered symbol markers. A manual marker can also be placed at a coordinate,
 * with the camera eased to it. Each drawing step adds a source first and then a layer that names
 * that source by id, so a layer only has data if its source call succeeded. A failure in either
 * step is logged and recorded to Crashlytics and then swallowed, so the loop or method carries on.
 */
package net.valteza.horseapp.mapbox

import android.content.Context
import android.graphics.Color
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.fillLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.turf.TurfTransformation
import net.valteza.horseapp.HorseAppApplication

class LocationCreation(private val mapboxMap: MapboxMap, private val mContext: Context, private val style: Style) {

    /**
     * Adds one fill circle per entry of centerLocationDataObject. The size check guards the
     * do-while, which would otherwise read index 0 of an empty list. Ids join a prefix, name_latin
     * and rel_location_id with "_", so name "Sofia" with id 5 gives source
     * "BASE_CENTER_LOCATION_SOURCE_Sofia_5". Two entries sharing both values get the same ids, so
     * the second add fails and is only logged.
     */
    fun initCenterLocation() {
        var i = 0

        val sizeOfList = HorseAppApplication.centerLocationDataObject.size
        if (sizeOfList > 0) {
            do {
                val cityName = HorseAppApplication.centerLocationDataObject[i].name_latin
                val relLocationId = HorseAppApplication.centerLocationDataObject[i].rel_location_id

                val centerSource =
                   BASE_CENTER_LOCATION_SOURCE + "_" + cityName + "_" +  relLocationId
                val position: Point = Point.fromLngLat(
                    HorseAppApplication.centerLocationDataObject[i].lng,
                    HorseAppApplication.centerLocationDataObject[i].lat)

                // The stored radius is read as kilometers, so a radius of 2 draws a circle 2 km
                // from the center point to its edge.
                val geoJsonPolygon: Polygon =
                     getTurfPolygon(
                         position,
                         HorseAppApplication.centerLocationDataObject[i].radius.toDouble(), "kilometers"
                     )

                val centerLayerName = BASE_CENTER_LOCATION_LAYER + "_" +  cityName  + "_" +  relLocationId

                // add circle source to map
                try {
                    // The source must exist before the fill layer below, because the layer refers
                    // to it by centerSource.
                    style.addSource(
                        geoJsonSource(centerSource) {
                            geometry(geoJsonPolygon)
                        }
                    )
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Cannot add center location source")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // Add circle layer to map
                try {
                    style.addLayer(fillLayer(centerLayerName, centerSource) {
                        // Color.parseColor throws on a malformed color string; the catch below
                        // then skips this layer, but the source added above stays in the style.
                        fillColor(Color.parseColor(HorseAppApplication.centerLocationDataObject[i].circle_fill))
                        // Dividing by 10 maps a stored 7 onto 0.7, within Mapbox's 0 to 1 opacity
                        // range.
                        fillOpacity(HorseAppApplication.centerLocationDataObject[i].circle_opacity/10)
                        fillOutlineColor(Color.parseColor(HorseAppApplication.centerLocationDataObject[i].circle_border))
                    })
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Cannot add center location layer")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                i++
            } while(i < sizeOfList)
        }
    }

    /**
     * Approximates a circle as a polygon with 360 steps around the center, so the edge looks
     * smooth at city zoom levels; units is passed straight to Turf.
     */
    private fun getTurfPolygon(
        centerPoint: Point,
        radius: Double,
        units: String
    ): Polygon {
        return TurfTransformation.circle(centerPoint, radius,360, units)
    }

    /**
     * Adds one numbered marker per entry of normalLocationDataObject, using the same guarded
     * do-while as initCenterLocation. The label is the 1-based position, so the third entry shows
     * "3".
     */
    fun initNormalLocation() {
        var i = 0

        val sizeOfList = HorseAppApplication.normalLocationDataObject.size

        if (sizeOfList > 0) {

            do {
                // The ids come from the coordinates, so lat 42.5 and lng 23.3 give
                // "BASE_NORMAL_LOCATION_LAYER_42.5_23.3". Two entries at the same point clash, and
                // the second add fails and is logged.
                val layerName = BASE_NORMAL_LOCATION_LAYER + "_" + HorseAppApplication.normalLocationDataObject[i].lat +
                        "_" + HorseAppApplication.normalLocationDataObject[i].lng
                val source = BASE_NORMAL_LOCATION_SOURCE + "_" + HorseAppApplication.normalLocationDataObject[i].lat +
                        "_" + HorseAppApplication.normalLocationDataObject[i].lng

                // Add Marker as symbol source
                try {
                    style.addSource(
                        geoJsonSource(source) {
                            feature(
                                Feature.fromGeometry(
                                    Point.fromLngLat(
                                        HorseAppApplication.normalLocationDataObject[i].lng,
                                        HorseAppApplication.normalLocationDataObject[i].lat
                                    )
                                )
                            )
                        }
                    )
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Cannot add normal location source")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // Add the Marker to the Layer - that represents the source
                try {
                    style.addLayer(
                        symbolLayer(layerName, source) {
                            // The icon is looked up by this id among the style's images; if no
                            // image has that id, only the text label draws.
                            iconImage(NORMAL_POINT_IMAGE_SOURCE)
                            iconAllowOverlap(true)
                            textSize(12.0)
                            iconSize(2.0)
                            textColor(Color.WHITE)
                            textOffset(listOf(0.0, -0.2))
                            textField((i + 1).toString())
                            iconColor(Color.BLUE)
                            iconAllowOverlap(true)
                            // Together with iconAllowOverlap, this keeps every marker visible and
                            // stops it from hiding others when markers collide.
                            iconIgnorePlacement(true)
                        }
                    )
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance()
                        .log("Cannot add normal location layer")
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                i++
            } while (i < sizeOfList)
        }
    }

    /**
     * Builds ids the same way as initNormalLocation, so adding a coordinate that is already drawn
     * fails and is logged.
     */
    fun addNewNormalLocation(lat : Double, lng : Double, nameCyrillic: String) {
        val layerName = BASE_NORMAL_LOCATION_LAYER + "_" + lat + "_" + lng
        val source = BASE_NORMAL_LOCATION_SOURCE + "_" + lat + "_" + lng

        // Add Marker as symbol source
        try {
            style.addSource(
                geoJsonSource(source) {
                    feature(Feature.fromGeometry(Point.fromLngLat(lng, lat)))
                }
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Cannot add normal location source")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Add the Marker to the Layer - that represents the source
        try {
            style.addLayer(
                symbolLayer(layerName, source) {
                    iconImage(NORMAL_POINT_IMAGE_SOURCE)
                    iconAllowOverlap(true)
                    textSize(12.0)
                    iconSize(2.0)
                    textColor(Color.WHITE)
                    textOffset(listOf(0.0, -0.2))
                    // The label is the list's current size. It matches the i + 1 numbering only if
                    // the new entry was appended to normalLocationDataObject before this call:
                    // after the append, a list of 5 labels the new marker "5".
                    textField(HorseAppApplication.normalLocationDataObject.size.toString())
                    iconColor(Color.BLUE)
                    iconAllowOverlap(true)
                    iconIgnorePlacement(true)
                }
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Cannot add normal location layer")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * The caller chooses the source and layer names. Calling twice with the same names makes the
     * second adds fail and be logged, but the camera still moves to the new point. The camera move
     * uses the map parameter, not the constructor's mapboxMap.
     */
    fun createMarkerFromCoordinate(lat : Double, lng : Double, map : MapboxMap, sourceName : String, layerName: String) {
        val point: Point = Point.fromLngLat(lng, lat)

        // Add Marker as symbol source
        try {
            style.addSource(
                geoJsonSource(sourceName) {
                    feature(Feature.fromGeometry(point))
                }
            )
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Cannot add source from manual input marker")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Add the Marker to the Layer - that represents the source
        try {
            style.addLayer(
                symbolLayer(layerName, sourceName) {
                    // Uses the MANUAL_INPUT_MARKER image id, which keeps this marker visually
                    // apart from the numbered normal markers.
                    iconImage(MANUAL_INPUT_MARKER)
                    iconSize(0.5)
                    textSize(5.0)
                    iconColor(Color.RED)
                    textOffset(listOf(0.0, -0.2))
                    iconAllowOverlap(true)
                    iconIgnorePlacement(true)
                }
            )
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log("Cannot add layer from manual input marker")
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // Uses the user's stored zoom when there is one, otherwise 11.0.
        val double: Double = if (HorseAppApplication.userZoomLevel != null) {
            HorseAppApplication.userZoomLevel!!.toDouble()
        } else {
            11.0
        }

        // The camera is centered on the marker and tilted by 20 degrees; easeTo then animates to
        // it from the current view.
        val cameraPosition : CameraOptions = CameraOptions.Builder()
            .center(Point.fromLngLat(lng, lat))
            .zoom(double)
            .pitch(20.0 /* degree */)
            .build()

        map.easeTo(cameraPosition)
    }
}

/**
 * Id prefixes and image ids for the sources and layers drawn above; the two private ones can only
 * be used inside this file.
 */
const val BASE_CENTER_LOCATION_SOURCE = "BASE_CENTER_LOCATION_SOURCE"
private const val NORMAL_POINT_IMAGE_SOURCE = "NORMAL_POINT_IMAGE_SOURCE"
const val BASE_CENTER_LOCATION_LAYER = "BASE_CENTER_LOCATION_LAYER"
const val BASE_NORMAL_LOCATION_LAYER = "BASE_NORMAL_LOCATION_LAYER"
private const val BASE_NORMAL_LOCATION_SOURCE = "BASE_NORMAL_LOCATION_SOURCE"
const val MANUAL_INPUT_MARKER = "MANUAL_INPUT_MARKER"
const val MANUAL_INPUT_LAYER = "MANUAL_INPUT_LAYER"
const val MANUAL_INPUT_SOURCE = "MANUAL_INPUT_SOURCE"
