/*
 * Defines what callers use to drive a shimmer: start with optional options, swap the view, toggle
 * visibility, plus factories for a view builder and for options backed by the shared
 * ShimmerOptions instance.
 */
package app.shimmer

import android.view.View
import app.shimmer.BaseShimmerDrawable.ShimmerOptions

interface ShimmerTarget {

    fun start(options: Options?)

    fun setView(view: View)

    fun setVisible(value: Boolean)

    abstract class Options

    class ShimmerBuilderFactory {

        fun createBuilder(): ViewShimmerDrawable.ViewShimmerBuilder {
            return ViewShimmerDrawable.ViewShimmerBuilder()
        }
    }

    companion object OptionsFactory {

        fun createOptions(radius: Float): Options {
            return ShimmerOptions.createOptions(radius)
        }
    }
}
