/*
 * Adds an interpolation stop as two literals: input 0.0 maps to output 0.6.
 */
package net.valteza.horseapp.activities

import com.mapbox.maps.extension.style.expressions.generated.Expression

internal object ExpressionStopStart : (Expression.ExpressionBuilder) -> Unit {
    override fun invoke(builder: Expression.ExpressionBuilder) {
        builder.literal(0.0)
        builder.literal(0.6)
    }
}
