/*
 * Draws a shimmer band over a host view: a rounded rectangle filled with a diagonal linear
 * gradient whose offset is moved by an animated progress value. start picks the options, makes the
 * drawable visible and calls playShimmer. playShimmer cancels any running AnimatorSet and rebuilds
 * it through buildAnimators, which sizes and centres a target area and grows contentRect toward it
 * with the subclass's primary animators. The shimmer animator then sweeps progress from -1 to 1,
 * and its start and end listeners switch the shimmering flag that drawShimmer checks. Animators
 * are created once and retargeted on later runs; ShimmerBuilder holds the configuration and
 * ShimmerOptions carries the radius and scales.
 */
package app.shimmer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AccelerateInterpolator
import app.shimmer.ShimmerTarget.Options
import java.lang.ref.WeakReference

abstract class BaseShimmerDrawable protected constructor(
    private val parentView: View,
    private val builder: ShimmerBuilder
) : Drawable(), ShimmerTarget {

    /**
     * Area the band covers: left and top start at the padding, and right and bottom are set by the
     * width and height animators as left or top plus the animated size.
     */
    private var contentRect: RectF = RectF(builder.paddingX, builder.paddingY, 0f, 0f)
    /**
     * Its four sides are added to the measured width and height in buildAnimators when no fixed
     * size is set.
     */
    private var paddingRect: RectF = RectF()
    private var marginRect: RectF = RectF()
    /**
     * Reused on every drawShimmer call as a copy of contentRect inset by 2 px on each side.
     */
    private var gradientRect: RectF = RectF()
    /**
     * Null until the shimmer animator's start listener builds it; each new sweep replaces it and
     * installs it as the paint's shader.
     */
    private var gradient: LinearGradient? = null

    private val paint: Paint = Paint()

    /**
     * Translated on every frame so the gradient slides across the band without being rebuilt.
     */
    private var gradientMatrix: Matrix = Matrix()
    private var visibility: Int = View.VISIBLE
    /**
     * Follows the shimmer animator from -1 to 1 and scales the gradient offset in drawShimmer.
     */
    private var progress: Float = 0f

    /**
     * True only between the shimmer animator's start and end callbacks; drawShimmer draws nothing
     * while it is false.
     */
    private var shimmering: Boolean = false

    private var widthAnimator: ValueAnimator? = null
    private var heightAnimator: ValueAnimator? = null
    private var shimmerAnimator: ValueAnimator? = null
    /**
     * Rebuilt on every playShimmer call after the previous set is cancelled.
     */
    private var animatorSet: AnimatorSet? = null
    private var viewRef: WeakReference<View>? = null

    /**
     * A new Drawable reports itself visible, so this call passes the change check in setVisible
     * and the drawable starts hidden.
     */
    init {
        setVisible(false)
    }

    /**
     * Starts from an empty Rect and only offsets it, so the result has zero size. Example:
     * view.left 40, scrollX 10 and paddingX 8 give left = right = 38.
     */
    private fun computeViewBounds(): Rect {
        val view = getView()!!
        val rect = Rect()

        val dx = view.left - view.scrollX + builder.paddingX.toInt()
        val dy = view.top - view.scrollY + builder.paddingY.toInt()

        rect.offset(dx, dy)
        return rect
    }

    /**
     * draw, buildAnimators and computeViewBounds all use !! on this result, so a null here throws
     * there.
     */
    abstract fun getView(): View?

    private fun createHeightAnimator(height: Int): ValueAnimator {
        // The listener sets contentRect.bottom to top plus the animated height, so top 8 and value
        // 120 give bottom 128.
        var animator = heightAnimator
        if (animator == null) {
            // Created once and reused. Each later call retargets it from the current content
            // height.
            animator = ValueAnimator.ofInt(bounds.height(), height)
                .setDuration(builder.animationDuration)
            heightAnimator = animator
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // as binds tighter than +, so only the animated value is cast before it is
                    // added to top.
                    contentRect.bottom = contentRect.top + animation.animatedValue as Int
                    invalidateSelf()
                }
            })
        } else {
            // Retargeting from the current content height lets a new run start where an
            // interrupted one stopped.
            animator.setIntValues(contentRect.height().toInt(), height)
        }
        return animator
    }

    /**
     * Read on every frame and used for both the x and y radius of the band.
     */
    abstract fun getCornerRadius(): Float

    /**
     * The first call builds the sweep animator; later calls cancel the existing one and hand it
     * back for reuse with its listeners still attached.
     */
    private fun createShimmerAnimator(): ValueAnimator {
        var animator = shimmerAnimator
        if (animator == null) {
            animator = ValueAnimator.ofFloat(-1.0f, 1.0f)
            shimmerAnimator = animator

            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    updateProgress(animation.animatedValue as Float)
                }
            })
            // A factor of 2 maps time fraction f to f⁴, so halfway through the value is only -1 +
            // 2 × 0.0625 = -0.875 and the band speeds up toward the end.
            animator.interpolator = AccelerateInterpolator(2f)
            animator.duration = builder.shimmerDuration
            animator.startDelay = 200L
            // Start builds the gradient and sets shimmering; end clears it. Cancelling the
            // animator elsewhere therefore also stops the drawing.
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    updateShimmering(false)
                }

                override fun onAnimationStart(animation: Animator) {
                    updateShimmering(true)
                }
            })
        } else {
            animator.cancel()
        }

        return animator
    }

    /**
     * The animators returned here play together with the width and height animators; x and y are
     * the centred target's top-left corner. A null or empty list adds nothing.
     */
    abstract fun createPrimaryAnimators(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        shimmerOptions: ShimmerOptions
    ): List<Animator>?

    abstract fun createSecondaryAnimators(
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        shimmerOptions: ShimmerOptions
    ): List<Animator>?

    private fun createWidthAnimator(width: Int): ValueAnimator {
        // Created with only the end width on first use; the listener sets contentRect.right to
        // left plus the value, so left 8 and value 200 give right 208.
        var animator = widthAnimator
        if (animator == null) {
            animator = ValueAnimator.ofInt(width)
                .setDuration(builder.animationDuration)
            widthAnimator = animator
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    contentRect.right = contentRect.left + animation.animatedValue as Int
                    invalidateSelf()
                }
            })
        } else {
            // Later runs animate from the current content width, so an interrupted resize continues
            // from where it stopped.
            animator.setIntValues(contentRect.width().toInt(), width)
        }
        return animator
    }

    /**
     * Visibility comes first because setVisible(false) cancels the shimmer animator.
     */
    private fun startShimmer(shimmerOptions: ShimmerOptions) {
        // Make it visible
        setVisible(true)
        playShimmer(shimmerOptions)
    }

    /**
     * Called only from the shimmer animator's listeners, which is why the false branch can assert
     * the animator exists.
     */
    private fun updateShimmering(isShimmering: Boolean) {
        shimmering = isShimmering

        if (isShimmering) {
            // The gradient runs diagonally from the padding corner to the content width and height
            // at the moment the sweep starts. maskColor sits at the 0.5 stop between matching
            // colors at 0.2 and 0.8 and at both ends, so the band is symmetric about its midpoint.
            gradient = LinearGradient(
                builder.paddingX, builder.paddingY, contentRect.width(), contentRect.height(),
                intArrayOf(
                    0xFFFFFF,
                    0x1affffff,
                    builder.maskColor,
                    0x1affffff,
                    0xFFFFFF
                ),
                floatArrayOf(
                    0.0f,
                    0.2f,
                    0.5f,
                    0.8f,
                    1.0f
                ),
                Shader.TileMode.CLAMP
            ).also { paint.shader = it }
        } else {
            shimmerAnimator!!.cancel()
        }
    }

    /**
     * Repaints the host view rather than only this drawable, and skips repeated values and
     * builders with animation off.
     */
    private fun updateProgress(newProgress: Float) {
        if (builder.animated && this.progress != newProgress) {
            this.progress = newProgress
            getView()?.invalidate()
        }
    }

    /**
     * Options are chosen in order: an explicit ShimmerOptions, then the builder's options if they
     * are ShimmerOptions; otherwise nothing starts. A null argument with default builder options
     * uses the shared ShimmerOptions instance.
     */
    override fun start(options: Options?) {
        val weakReference = viewRef
        if (weakReference != null && weakReference.get() != null) {
            weakReference.clear()
        }
        val shimmerOptions = if (options is ShimmerOptions) {
            options
        } else {
            val defaultOptions = builder.options
            if (defaultOptions is ShimmerOptions) {
                defaultOptions
            } else {
                return
            }
        }
        startShimmer(shimmerOptions)
    }

    /**
     * Bounds are reset on every draw from the view's edges shifted by the padding. Example: a view
     * at 10, 20, 110, 70 with padding 8 and 4 gives bounds 18, 24, 118, 74.
     */
    override fun draw(canvas: Canvas) {
        val view = getView()!!
        val left = view.left + builder.paddingX.toInt()
        val top = view.top + builder.paddingY.toInt()
        val right = view.right + builder.paddingX.toInt()
        val bottom = view.bottom + builder.paddingY.toInt()

        setBounds(
            left,
            top,
            right,
            bottom
        )
        drawShimmer(canvas)
    }

    /**
     * A builder size greater than 0 wins; otherwise the measured size is scaled and the rect sides
     * are added. Example: measuredWidth 200 with widthScale 1.0 and empty rects gives width 200;
     * the default -1 and also 0 take this path.
     */
    protected fun buildAnimators(shimmerOptions: ShimmerOptions) {
        val width = if (builder.width > 0) {
            builder.width
        } else {
            (getView()!!.measuredWidth * shimmerOptions.widthScale + (paddingRect.left + paddingRect.right + marginRect.left + marginRect.right)).toInt()
        }

        val height = if (builder.height > 0) {
            builder.height
        } else {
            (getView()!!.measuredHeight * shimmerOptions.heightScale + (paddingRect.top + paddingRect.bottom + marginRect.top + marginRect.bottom)).toInt()
        }

        // From here paddingRect names this local Rect, not the field read above.
        val paddingRect = Rect(builder.paddingX.toInt(), builder.paddingY.toInt(), 0, 0)

        val viewBounds = computeViewBounds()

        // Subtracting the padding cancels the padding added in computeViewBounds, leaving
        // view.left - scrollX, e.g. 38 - 8 = 30.
        val left = viewBounds.left - paddingRect.left
        val top = viewBounds.top - paddingRect.top

        // Centre the target size over the view
        val targetLeft = left + (getView()!!.measuredWidth - width) / 2f
        // Example: measuredHeight 100 and target 140 shift the top up by 20; target 60 shifts it down by 20.
        val targetTop = top + (getView()!!.measuredHeight - height) / 2f

        // Width, height and primary animators are collected here to start together.
        val animations = arrayListOf<Animator>()

        val primaryAnimators = createPrimaryAnimators(targetLeft, targetTop, width, height, shimmerOptions)

        animations.add(createWidthAnimator(width))
        animations.add(createHeightAnimator(height))

        if (!primaryAnimators.isNullOrEmpty()) {
            animations.addAll(primaryAnimators)
        }

        // Holds the shimmer animator first, then any subclass secondaries, in the order they will
        // run.
        val secondaryAnimators = ArrayList<Animator>()

        val subclassSecondaryAnimators = createSecondaryAnimators(
            targetLeft,
            targetTop,
            width,
            height,
            shimmerOptions
        )

        // With animation off there is no sweep, so shimmering never becomes true and drawShimmer
        // draws nothing.
        if (builder.animated) {
            secondaryAnimators.add(createShimmerAnimator())
        }

        if (!subclassSecondaryAnimators.isNullOrEmpty()) {
            secondaryAnimators.addAll(subclassSecondaryAnimators)
        }

        // The set starts the size and primary animators together and runs the secondary ones in
        // the order listed.
        animatorSet = AnimatorSet().also {
            it.playTogether(animations)
            it.playSequentially(secondaryAnimators)
        }
    }

    /**
     * Example: contentRect 200 × 100 insets to 196 × 96; with padding 8 on both axes the
     * translation moves from (-188, -88) at progress -1 to (204, 104) at progress 1.
     */
    protected fun drawShimmer(canvas: Canvas) {
        if (shimmering) {
            canvas.save()
            gradientRect.set(contentRect)
            gradientRect.inset(2f, 2f)
            gradientMatrix.setTranslate(
                (gradientRect.width() * progress) + builder.paddingX,
                (gradientRect.height() * progress) + builder.paddingY
            )
            // gradient is non-null here because the same updateShimmering(true) call that set
            // shimmering also assigned it.
            gradient!!.setLocalMatrix(gradientMatrix)
            canvas.drawRoundRect(gradientRect, getCornerRadius(), getCornerRadius(), paint)
            canvas.restore()
        }
    }

    /**
     * Cancelling the old set also stops the cached animators that the rebuilt set reuses, before
     * they are retargeted.
     */
    protected fun playShimmer(shimmerOptions: ShimmerOptions) {
        if (this.animatorSet != null) {
            this.animatorSet!!.cancel()
        }
        buildAnimators(shimmerOptions)
        animatorSet!!.start()
    }

    /**
     * Alpha and the color filter go to the shared paint, so they apply to the band on the next
     * draw.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSPARENT
    }

    /**
     * Acts only on a real change; hiding also cancels the shimmer animator, which ends any running
     * sweep through its end listener.
     */
    override fun setVisible(visible: Boolean) {
        if (isVisible() != visible) {

            visibility = if (visible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            setVisible(visible, false)

            if (!visible) {
                shimmerAnimator?.cancel()
            }
        }
    }

    /**
     * Carries the target corner radius and the scales applied to the measured size in
     * buildAnimators.
     */
    open class ShimmerOptions : Options() {

        var radius: Float = 0.0f
        /**
         * Only this class can change it, so callers always get 1.0 and the measured width
         * unscaled.
         */
        var widthScale: Float = 1.0f
            private set
        var heightScale: Float = 1.0f
            private set

        companion object OptionsBuilder {

            // Hands out one shared instance; each call overwrites its radius.
            fun createOptions(radius: Float): ShimmerOptions {
                val shimmerOptions: ShimmerOptions = OptionsHolder.options
                shimmerOptions.radius = radius
                return shimmerOptions
            }
        }

        /**
         * A Kotlin object, so this single instance is created on first access and shared by every
         * createOptions call.
         */
        internal object OptionsHolder {

            val options: ShimmerOptions = ShimmerOptions()
        }
    }

    /**
     * Fluent configuration: each setter stores its value and returns the builder, and build binds
     * a drawable to a view.
     */
    abstract class ShimmerBuilder {

        var paddingX: Float = 0.0f
            private set
        var paddingY: Float = 0.0f
            private set
        /**
         * Used as the middle stop of the sweep gradient.
         */
        var maskColor: Int = -1879048193
            private set
        /**
         * Gates both creation of the shimmer animator and progress updates.
         */
        var animated: Boolean = true
            private set

        var animationDuration: Long = defaultAnimationDuration
            private set
        var shimmerDuration: Long = defaultShimmerDuration
            private set

        private var bounds: RectF = RectF()
        /**
         * Defaults to the shared ShimmerOptions instance, which start falls back to when given no
         * ShimmerOptions.
         */
        var options: Options = ShimmerTarget.createOptions(0f)

        abstract fun build(view: View): ShimmerTarget

        open fun setPadding(paddingX: Float, paddingY: Float): ShimmerBuilder {
            this.paddingX = paddingX
            this.paddingY = paddingY
            return this
        }

        open fun withOptions(options: Options): ShimmerBuilder {
            this.options = options
            return this
        }

        /**
         * Any value of 0 or below makes buildAnimators derive the size from the view.
         */
        var width: Int = -1
            private set
        var height: Int = -1
            private set

        open fun setSize(width: Int, height: Int): ShimmerBuilder {
            this.width = width
            this.height = height
            return this
        }

        open fun setMaskColor(maskColor: Int): ShimmerBuilder {
            this.maskColor = maskColor
            return this
        }

        /**
         * The duration is read only when the shimmer animator is first created, so a change after
         * the first run does not reach it.
         */
        fun setShimmerDuration(shimmerDuration: Long): ShimmerBuilder {
            this.shimmerDuration = shimmerDuration
            return this
        }
    }

    /**
     * Defaults in milliseconds: 100 for the size animators and 1000 for the sweep.
     */
    companion object {

        private var defaultAnimationDuration: Long = 100
        private var defaultShimmerDuration: Long = 1000
    }
}
