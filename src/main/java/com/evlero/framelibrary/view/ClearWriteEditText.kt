/*
 * ClearWriteEditText keeps one mutated copy of the system clear icon. On each text or focus change
 * it puts the icon into the end slot of the relative compound drawables, or takes it out. An
 * ACTION_UP inside the icon's width at the end edge (the left edge in RTL) clears the text and is
 * consumed.
 */
package com.evlero.framelibrary.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

/**
 * An EditText with a clear icon at its end while it has focus and holds text; a touch on the icon
 * clears the text.
 */
class ClearWriteEditText : AppCompatEditText {

    private var clearDrawable: Drawable? = null

    constructor(context: Context) : super(context) { setup() }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { setup() }

    private fun setup() {
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.mutate()?.also {
            // The icon is capped at 1.5 times the text size. For example, an intrinsic width of 48
            // with textSize 28 gives min(48, 42) = 42 px. A drawable with no intrinsic width falls
            // back to the text size.
            val size = minOf(it.intrinsicWidth.takeIf { w -> w > 0 } ?: textSize.toInt(), (textSize * 1.5f).toInt())
            it.setBounds(0, 0, size, size)
        }
        addTextChangedListener(object : TextWatcher {
            // Clearing through setText("") also arrives here, which hides the icon again.
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    /**
     * Identity comparison means only this exact drawable counts as shown. Any other end drawable
     * is not treated as the clear icon.
     */
    private fun isClearShown(): Boolean = clearDrawable != null && compoundDrawablesRelative[2] === clearDrawable

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        // Returning early skips the compound-drawable update and relayout on keystrokes that don't
        // change whether the icon shows.
        if (show == isClearShown()) return
        val d = compoundDrawablesRelative
        // Start, top and bottom drawables are kept. Only the end slot is replaced.
        setCompoundDrawablesRelative(d[0], d[1], if (show) clearDrawable else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = clearDrawable
        if (event.action == MotionEvent.ACTION_UP && icon != null && isClearShown()) {
            val w = icon.bounds.width()
            // In RTL the end slot is on the left, so the hit area is measured from the left
            // padding instead of the right.
            val onIcon = if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) event.x <= paddingLeft + w
            else event.x >= width - paddingRight - w
            if (onIcon) {
                // Returning true keeps this tap from also moving the cursor through the base
                // handling.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /** A short horizontal shake, e.g. to flag a wrong field. */
    fun setShakeAnimation() {
        // The view moves between 0 and 10 px to the right. CycleInterpolator(5) repeats that 5
        // times over the 500 ms.
        startAnimation(TranslateAnimation(0f, 10f, 0f, 0f).apply {
            interpolator = CycleInterpolator(5f)
            duration = 500
        })
    }
}
