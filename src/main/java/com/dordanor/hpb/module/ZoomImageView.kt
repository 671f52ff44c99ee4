package com.dordanor.hpb.module

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * An ImageView that fits its picture in the centre, then zooms with a pinch (1x to 4x) and pans
 * while zoomed in.
 */
class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val minScale = 1f
    private val maxScale = 4f

    // False while the ImageView constructor runs (it may set a drawable before these fields exist).
    private var ready = false

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val values = FloatArray(9)
    private val rect = RectF()

    /** The zoom on top of the fitted picture: 1 when not zoomed. */
    val scale: Float
        get() {
            zoomMatrix.getValues(values)
            return values[Matrix.MSCALE_X]
        }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scale <= minScale) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }
    })

    init {
        ready = true
        scaleType = ScaleType.MATRIX
        updateBaseMatrix()
    }

    /**
     * Multiplies the zoom by factor around (focusX, focusY), kept within minScale..maxScale.
     */
    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        val current = scale
        val target = Math.max(minScale, Math.min(maxScale, current * factor))
        val step = target / current
        zoomMatrix.postScale(step, step, focusX, focusY)
        applyMatrix()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (ready) updateBaseMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBaseMatrix()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        // While zoomed in, the parent must not take the drag away.
        parent?.requestDisallowInterceptTouchEvent(scale > minScale)
        return true
    }

    // Fits the picture in the centre of the view and drops any zoom.
    private fun updateBaseMatrix() {
        baseMatrix.reset()
        zoomMatrix.reset()
        val d = drawable
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
        }
        applyMatrix()
    }

    // Keeps the zoomed picture on screen: centred when smaller than the view, edge to edge otherwise.
    private fun applyMatrix() {
        val d = drawable
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            drawMatrix.set(baseMatrix)
            drawMatrix.postConcat(zoomMatrix)
            rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            drawMatrix.mapRect(rect)
            val viewWidth = (width - paddingLeft - paddingRight).toFloat()
            val viewHeight = (height - paddingTop - paddingBottom).toFloat()
            val dx = when {
                rect.width() <= viewWidth -> (viewWidth - rect.width()) / 2 - rect.left
                rect.left > 0 -> -rect.left
                rect.right < viewWidth -> viewWidth - rect.right
                else -> 0f
            }
            val dy = when {
                rect.height() <= viewHeight -> (viewHeight - rect.height()) / 2 - rect.top
                rect.top > 0 -> -rect.top
                rect.bottom < viewHeight -> viewHeight - rect.bottom
                else -> 0f
            }
            zoomMatrix.postTranslate(dx, dy)
        }
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        imageMatrix = drawMatrix
    }
}
