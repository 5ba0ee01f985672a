/*
 * Builds a linear interpolation over map zoom between two stops: 0.6 at zoom 0 and 1.0 at zoom 20.
 * At zoom 10 it yields 0.8.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomInterpolationBuilder : Function1<Expression.InterpolatorBuilder, Unit> {
    override fun invoke(interpolate: Expression.InterpolatorBuilder) {
        interpolate.linear()
        interpolate.zoom()
        interpolate.stop(ZoomStopZero)
        interpolate.stop(ZoomStopTwenty)
    }
}
