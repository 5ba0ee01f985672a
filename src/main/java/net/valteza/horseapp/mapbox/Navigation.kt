/*
 * Shows a live distance-and-compass-direction readout to one fixed destination in an indefinite
 * snackbar, keeps the screen on, and centres the map on the user's location puck. startNavigate
 * creates the location client, enables the puck and camera move if the map style is loaded and
 * permission is held, then starts a Handler loop. On each tick the loop reads the fused provider's
 * last known location, rewrites the snackbar text and reposts itself. The shared mRunnable and the
 * local stopped flag let the Stop action end the loop. Missing permissions go through
 * PermissionsManager, whose callbacks either enable the location component or show a toast.
 */
package net.valteza.horseapp.mapbox

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.SphericalUtil
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.PuckBearingSource
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.locationcomponent.location2
import com.mapbox.maps.plugin.viewport.viewport
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions
import net.valteza.horseapp.HorseAppConfig
import net.valteza.horseapp.R
import net.valteza.horseapp.utils.distanceInKiloMetres
import net.valteza.horseapp.utils.formatDistance

class Navigation(
    private val point: Point,
    private val placeName: String,
    private val mActivity: Activity,
    private val mapView: MapView,
    private val mContext: Context
) : PermissionsListener {

    /**
     * Assigned in startNavigate after the Stop action is registered; the action lambda reads it
     * only when tapped, so it is initialised by then.
     */
    private lateinit var mRunnable: Runnable
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Holds this class as listener for permission callbacks; replaced with a fresh instance each
     * time permissions are requested.
     */
    private var permissionsManager = PermissionsManager(this)

    fun startNavigate(rootSnackbar: View) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // getStyle() is null until a style has loaded, and then the puck and camera setup is
        // skipped for this call.
        mapView.getMapboxMap().getStyle()?.let { enableLocationComponent(it) }
        // The no-argument Handler binds to the calling thread's Looper, so startNavigate must run
        // on a thread that has one, normally the main thread.
        val handler = Handler()
        // removeCallbacks only cancels a pending post, not a lastLocation request already in
        // flight; this flag, captured by both lambdas, stops that request's listener from
        // reposting.
        var stopped = false
        val snackbar =
            Snackbar.make(rootSnackbar, R.string.locating_navigation_snackbar, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.stop_navigation_snackbar) {
            stopped = true
            handler.removeCallbacks(mRunnable)
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        snackbar.show()
        // First tick after 1 s, then every 10 s, also when lastLocation is null, until Stop is
        // tapped.
        mRunnable = Runnable {
            // Checked on every tick. If neither fine nor coarse location is granted, this branch
            // never reposts, so the loop ends here after showing the message and clearing the
            // keep-screen-on flag.
            if (ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                snackbar.setText(R.string.location_service_not_granted)
                snackbar.duration = Snackbar.LENGTH_LONG
                snackbar.setAction(R.string.dismiss_navigation_snackbar) {
                    handler.removeCallbacks(mRunnable)
                }
                mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else
                fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                    location?.let {
                        val currentLocation = Point.fromLngLat(it.longitude, it.latitude)
                        val distance = distanceInKiloMetres(currentLocation, point)
                        // Point stores longitude first, while LatLng takes latitude first, so the
                        // coordinates are swapped here.
                        val directionResult = getDirection(
                            LatLng(it.latitude, it.longitude),
                            LatLng(point.latitude(), point.longitude())
                        )
                        // The format string receives, in order, the place name, the formatted
                        // distance and the direction label.
                        snackbar.setText(
                            String.format(
                                mContext.getString(R.string.navigation_snackbar_message),
                                placeName,
                                formatDistance(distance),
                                directionResult
                            )
                        )
                    }
                    // Rescheduling happens inside the success listener, also for a null location;
                    // once stopped, nothing more is posted.
                    if (!stopped) handler.postDelayed(mRunnable, HorseAppConfig.AppConfiguration.NAVIGATION_SNACKBAR_REFRESH_RATE)
                }
        }
        // The first tick is delayed by 1000 ms.
        handler.postDelayed(mRunnable, 1000)
    }

    /**
     * The lint warning is suppressed because location is only enabled after
     * areLocationPermissionsGranted returns true below.
     */
    @SuppressLint("MissingPermission")
    private fun enableLocationComponent(loadedMapStyle: Style) {
        if (PermissionsManager.areLocationPermissionsGranted(mContext)) {
            mapView.location.run {
                enabled = true
                updateSettings {
                    locationPuck =
                        LocationPuck2D(
                            bearingImage = AppCompatResources.getDrawable(
                                mContext,
                                R.drawable.ic_user_location_puck
                            ),
                            shadowImage = null,
                            scaleExpression = Expression.interpolate {
                                // The puck scale follows the zoom level linearly, from 0.6 at zoom
                                // 0 to 1.0 at zoom 20; for example, zoom 10 gives 0.8.
                                linear(); zoom()
                                stop { literal(0.0); literal(0.6) }
                                stop { literal(20.0); literal(1.0) }
                            }.toJson()
                        )
                }
            }
            mapView.location2.run {
                enabled = true
                showAccuracyRing = false
                puckBearingEnabled = true
                // The puck arrow takes its rotation from the device heading, while the camera
                // itself stays north-up.
                puckBearingSource = PuckBearingSource.HEADING
            }
            // Animates to the puck with bearing 0 (north-up), pitch 20 and zoom 11. When the
            // transition completes, idle() returns the viewport to its idle state, so the camera
            // moves to the user once instead of tracking continuously.
            mapView.viewport.run {
                transitionTo(
                    makeFollowPuckViewportState(
                        FollowPuckViewportStateOptions.Builder()
                            .bearing(FollowPuckViewportStateBearing.Constant(0.0))
                            .pitch(20.0)
                            .zoom(11.0)
                            .build()
                    )
                ) {
                    idle()
                }
            }
        } else {
            permissionsManager = PermissionsManager(this)
            // The outcome arrives later through onExplanationNeeded and onPermissionResult below.
            permissionsManager.requestLocationPermissions(mActivity)
        }
    }

    private fun getDirection(from: LatLng, to: LatLng): String {
        // computeHeading gives degrees clockwise from north in the range -180 to 180. Positive
        // values are bucketed into N/NE/E/SE/S and the rest into S/SW/W/NW/N. For example, 90
        // gives E, -45 gives NW, -170 gives S, and exactly 0 falls to the inner else and gives N.
        val bearing = SphericalUtil.computeHeading(from, to)
        return when {
            bearing > 0 -> when {
                bearing < 22.0 -> mContext.getString(R.string.direction_N)
                bearing < 67.0 -> mContext.getString(R.string.direction_NE)
                bearing < 112.0 -> mContext.getString(R.string.direction_E)
                bearing < 157.0 -> mContext.getString(R.string.direction_SE)
                else -> mContext.getString(R.string.direction_S)
            }
            else -> when {
                bearing < -158.0 -> mContext.getString(R.string.direction_S)
                bearing < -113.0 -> mContext.getString(R.string.direction_SW)
                bearing < -68.0 -> mContext.getString(R.string.direction_W)
                bearing < -23.0 -> mContext.getString(R.string.direction_NW)
                else -> mContext.getString(R.string.direction_N)
            }
        }
    }

    override fun onExplanationNeeded(permissionsToExplain: List<String>) {
        Toast.makeText(mContext, R.string.location_permission_explanation, Toast.LENGTH_LONG).show()
    }

    override fun onPermissionResult(granted: Boolean) {
        if (granted) {
            val style = mapView.getMapboxMap().getStyle()
            // Assumes a style is loaded by the time permission is granted; a null style makes !!
            // throw a NullPointerException.
            enableLocationComponent(style!!)
        } else {
            Toast.makeText(mContext, R.string.location_permission_denied_toast, Toast.LENGTH_LONG)
                .show()
        }
    }
}
