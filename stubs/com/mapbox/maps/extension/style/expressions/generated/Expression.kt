/*
 * Stand-in for the Mapbox Maps SDK v10's style expressions (the SDK is not served here; a renderer): an
 * expression is kept as its JSON list, such as ["interpolate", ["linear"], ["zoom"], 0.0, 0.6, 20.0, 1.0];
 * the stand-in keeps it and does not evaluate it.
 */
package com.mapbox.maps.extension.style.expressions.generated

import android.graphics.Color
import com.mapbox.bindgen.Value

/**
 * This builds the expression's JSON list but never evaluates it, and offers only a small part of
 * the SDK's expression DSL: interpolate, get, numbers, colors and zoom.
 */
class Expression private constructor(items: List<Any>) : Value(items) {
    open class ExpressionBuilder internal constructor(private val operator: String?) {
        internal val arguments = ArrayList<Any>()

        fun literal(value: Double) = apply { arguments.add(value) }

        fun color(intColor: Int) = apply {
            arguments.add(
                Expression(
                    listOf("rgba", Color.red(intColor), Color.green(intColor), Color.blue(intColor), Color.alpha(intColor) / 255.0)
                )
            )
        }

        fun zoom() = apply { arguments.add(Expression(listOf("zoom"))) }

        internal fun build() = Expression(listOfNotNull<Any>(operator) + arguments)
    }

    class InterpolatorBuilder internal constructor(operator: String) : ExpressionBuilder(operator) {
        fun linear() = apply { arguments.add(Expression(listOf("linear"))) }

        fun exponential(block: ExpressionBuilder.() -> Unit) =
            apply { arguments.add(ExpressionBuilder("exponential").apply(block).build()) }

        /** A stop's input and output go into the interpolation itself, not as a list of their own. */
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder(null).apply(block).arguments) }
    }

    companion object {
        fun interpolate(block: InterpolatorBuilder.() -> Unit): Expression =
            InterpolatorBuilder("interpolate").apply(block).build()

        fun get(key: String): Expression = Expression(listOf("get", key))
    }
}
