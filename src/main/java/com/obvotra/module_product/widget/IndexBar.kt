/*
 * setIndexs stores the entries and redraws. onDraw splits the height into equal rows, one per
 * entry, and onTouchEvent maps the finger's y to a row the same way, so the entry reported is the
 * one drawn under the finger. mTouched stops the listener from hearing the same entry twice in a
 * row during one gesture.
 */
package com.obvotra.module_product.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Vertical index of the list's group tags ("当前", "A", "B", ...), drawn evenly from top to bottom.
 * Touching it shows the touched entry in selectedIndexTextView and reports each new entry to the
 * listener; lifting the finger hides the text view again.
 */
class IndexBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var selectedIndexTextView: TextView? = null
    private var mListener: OnIndexChangedListener? = null
    private var mIndexs: Array<String> = arrayOf()
    /**
     * -1 means no entry is touched; it is reset when the finger lifts, so the next touch reports
     * even the same entry again.
     */
    private var mTouched = -1
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#555555")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    interface OnIndexChangedListener {
        fun onIndexChanged(index: String?)
    }

    fun setOnIndexChangedListener(l: OnIndexChangedListener) {
        mListener = l
    }

    fun setIndexs(indexs: Array<String>) {
        mIndexs = indexs
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mIndexs.isEmpty()) return
        val rowHeight = height.toFloat() / mIndexs.size
        for (i in mIndexs.indices) {
            // The baseline sits half the text size below the row's middle. E.g. a height of 270
            // and 27 entries give rows of 10, so with a textSize of 12 entry 0 is drawn at (10 +
            // 12) / 2 = 11.
            canvas.drawText(mIndexs[i], width / 2f, rowHeight * i + (rowHeight + mPaint.textSize) / 2, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIndexs.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // E.g. y 95 on a bar 270 high with 27 entries gives row 9; coerceIn keeps a finger
                // dragged past the ends on the first or last entry.
                val index = (event.y / height * mIndexs.size).toInt().coerceIn(0, mIndexs.size - 1)
                if (index != mTouched) {
                    mTouched = index
                    selectedIndexTextView?.text = mIndexs[index]
                    selectedIndexTextView?.visibility = View.VISIBLE
                    mListener?.onIndexChanged(mIndexs[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mTouched = -1
                selectedIndexTextView?.visibility = View.INVISIBLE
            }
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture's events coming to this
        // view.
        return true
    }
}
