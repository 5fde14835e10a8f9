/*
 * Converts between a fling's starting velocity and the distance it travels, using a spline
 * deceleration curve scaled by display density and the system scroll friction.
 * getSplineFlingDistance takes velocity through getSplineDeceleration, and getSplineFlingVelocity
 * inverts that formula. physicalCoeff is set in init, so both methods are usable right after
 * construction.
 */
package app.fling

import android.content.Context
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

class FlingCalculator(context: Context) {

    companion object {
        @JvmField
        val SCROLL_FRICTION = ViewConfiguration.getScrollFriction()
        @JvmField
        val DECELERATION_RATE = (ln(0.78) / ln(0.9)).toFloat()
    }

    var physicalCoeff = 0.0f

    init {
        val ppi: Float = context.resources.displayMetrics.density
        // Scales density to pixels per inch (× 160) and then multiplies by the physical constants.
        physicalCoeff =
            ppi * 160.0f * 386.0878f * 0.84f
    }

    fun getSplineFlingDistance(velocity: Int): Double {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        // Velocity 0 gives ln(0) = -infinity, and because DECELERATION_RATE / (DECELERATION_RATE -
        // 1) is positive, exp returns a distance of 0.
        return SCROLL_FRICTION * physicalCoeff * exp(
            DECELERATION_RATE / decelMinusOne * l
        )
    }

    fun getSplineFlingVelocity(distance: Double): Int {
        val decelMinusOne = DECELERATION_RATE - 1.0
        // l equals getSplineDeceleration of the velocity being recovered, so exp(l) rescaled and
        // divided by INFLEXION gives back its magnitude.
        val l = ln(distance / (SCROLL_FRICTION * physicalCoeff)) * decelMinusOne / DECELERATION_RATE
        return abs(((exp(l)) * SCROLL_FRICTION * physicalCoeff / 0.35f).toInt())
    }

    private fun getSplineDeceleration(velocity: Int): Double =
        ln(
            (
                INFLEXION
                    * abs(velocity)
                    / (SCROLL_FRICTION * physicalCoeff)
                ).toDouble()
        )

    private val INFLEXION = 0.35f
}
