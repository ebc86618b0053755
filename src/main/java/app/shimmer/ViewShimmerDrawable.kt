/*
 * A concrete shimmer drawable for a plain View: it supplies the host view, animates its corner
 * radius toward the radius in the ShimmerOptions together with the base size animators, and adds
 * no secondary animators. Its builder constructs the drawable and passes other calls to the base
 * builder.
 */
package app.shimmer

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import app.shimmer.BaseShimmerDrawable.ShimmerBuilder
import app.shimmer.BaseShimmerDrawable.ShimmerOptions
import app.shimmer.ShimmerTarget.Options

class ViewShimmerDrawable private constructor(view: View, builder: ShimmerBuilder) :
    BaseShimmerDrawable(view, builder) {

    /**
     * Replaced by setView; the base class reads it through getView on every draw and build.
     */
    private var view: View = view

    private var cornerRadiusAnimator: ValueAnimator? = null

    private var cornerRadius = 0f

    override fun getView(): View {
        return view
    }

    override fun setView(view: View) {
        this.view = view
    }

    /**
     * Cached like the base animators; each call starts from the current radius, so a new run
     * continues from where an interrupted one stopped.
     */
    private fun createCornerRadiusAnimator(newCornerRadius: Float): ValueAnimator {
        var animator = cornerRadiusAnimator
        if (animator == null) {
            animator = ValueAnimator.ofFloat(cornerRadius, newCornerRadius)
            cornerRadiusAnimator = animator
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // Each update stores the radius that the base class reads through
                    // getCornerRadius on the next draw.
                    cornerRadius = animation.animatedValue as Float
                    invalidateSelf()
                }
            })
        } else {
            animator.setFloatValues(cornerRadius, newCornerRadius)
        }
        return animator
    }

    override fun createSecondaryAnimators(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        shimmerOptions: ShimmerOptions
    ): List<Animator>? {
        // Returning null leaves the shimmer sweep as the only sequential animator.
        return null
    }

    /**
     * Returns a single radius animator that runs together with the width and height animators; the
     * position and size arguments are not used.
     */
    override fun createPrimaryAnimators(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        shimmerOptions: ShimmerOptions
    ): List<Animator> {
        return arrayListOf<Animator>().apply {
            add(createCornerRadiusAnimator(shimmerOptions.radius))
        }
    }

    class ViewShimmerBuilder : ShimmerBuilder() {

        /**
         * The drawable keeps this builder and reads its padding, durations and size from it.
         */
        override fun build(view: View): ShimmerTarget {
            return ViewShimmerDrawable(
                view,
                this
            )
        }

        override fun withOptions(options: Options): ShimmerBuilder {
            return super.withOptions(options)
        }

        override fun setMaskColor(maskColor: Int): ShimmerBuilder {
            return super.setMaskColor(maskColor)
        }
    }

    /**
     * Starts at 0 and follows the radius animator between runs.
     */
    override fun getCornerRadius(): Float {
        return cornerRadius
    }
}
