/*
 * Writes the lowest stop: zoom 0.0 maps to output 0.6, the smallest value of the interpolation.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopZero : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(stop: Expression.ExpressionBuilder) {
        stop.literal(0.0)
        stop.literal(0.6)
    }
}
