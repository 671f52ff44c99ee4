/*
 * getItemOffsets leaves a gap of size px below each item (vertical) or to its right (horizontal),
 * except after the last item. onDraw fills that same gap for each visible child, using the
 * drawable or the paint, whichever the chosen constructor set.
 */
package com.evlero.framelibrary.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A divider between the items of a linear list: a drawable, or a solid line of a given height (px)
 * and colour.
 */
class RecycleViewDivider private constructor(private val orientation: Int) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null
    private var paint: Paint? = null
    private var size = 1

    init {
        // Any other orientation value throws IllegalArgumentException at construction.
        require(orientation == LinearLayoutManager.VERTICAL || orientation == LinearLayoutManager.HORIZONTAL) { "orientation must be VERTICAL or HORIZONTAL" }
    }

    constructor(context: Context?, orientation: Int, drawableId: Int) : this(orientation) {
        divider = context?.let { ContextCompat.getDrawable(it, drawableId) }
        // Size comes from the drawable's height for vertical lists and its width for horizontal
        // ones. A size of 0 or less becomes 1. A null context leaves divider null, so a 1 px gap
        // is kept but nothing is drawn.
        divider?.let { size = (if (orientation == LinearLayoutManager.VERTICAL) it.intrinsicHeight else it.intrinsicWidth).takeIf { s -> s > 0 } ?: 1 }
    }

    constructor(context: Context?, orientation: Int, dividerHeight: Int, dividerColor: Int) : this(orientation) {
        // Here size is the given dividerHeight in px, used as the thickness in either orientation.
        size = dividerHeight
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = dividerColor; style = Paint.Style.FILL }
    }

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, itemCount is 5 and position 4 is last. A child with no adapter position is
        // treated as last too, so it gets no gap and no line.
        return position == RecyclerView.NO_POSITION || position >= state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent, state)) outRect.set(0, 0, 0, 0)
        else if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size)
        else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            val lp = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts just below the child's bottom margin and follows translationY,
                // so it moves with children while they animate. It spans the parent's width inside
                // its padding.
                val top = child.bottom + lp.bottomMargin + child.translationY.toInt()
                draw(c, parent.paddingLeft, top, parent.width - parent.paddingRight, top + size)
            } else {
                val left = child.right + lp.rightMargin + child.translationX.toInt()
                draw(c, left, parent.paddingTop, left + size, parent.height - parent.paddingBottom)
            }
        }
    }

    private fun draw(c: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        // Each constructor sets only one of divider or paint, so only one of these two draws.
        divider?.let { it.setBounds(left, top, right, bottom); it.draw(c) }
        paint?.let { c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), it) }
    }
}
