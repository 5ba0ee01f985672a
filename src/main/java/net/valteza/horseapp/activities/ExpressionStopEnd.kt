/*
 * Adds an interpolation stop as two literals: input 20.0 maps to output 1.0.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ExpressionStopEnd : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(20.0)
        builder.literal(1.0)
    }
}
