/*
 * Writes one interpolation stop as two literals: the zoom 20.0 followed by its output 1.0.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.expressions.generated.Expression

object ZoomStopTwenty : Function1<Expression.ExpressionBuilder, Unit> {
    override fun invoke(stop: Expression.ExpressionBuilder) {
        stop.literal(20.0)
        stop.literal(1.0)
    }
}
