/*
 * Linear zoom interpolation: 0.6 at zoom 0 rising to 1.0 at zoom 20, so zoom 10 gives 0.8.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ZoomInterpolation : (Expression.InterpolatorBuilder) -> Unit {
    override fun invoke(builder: Expression.InterpolatorBuilder) {
        builder.linear()
        builder.zoom()
        builder.stop(ExpressionStopStart)
        builder.stop(ExpressionStopEnd)
    }
}
