/*
 * Wraps an ImageCrop in a full-size FrameLayout and turns touch events into edits of the crop
 * rectangle held in its PointsRect. A press picks what to drag: a handle whose touch area contains
 * the point, the whole frame if the press is inside the crop rectangle, or nothing. Each move
 * applies the pointer delta since the previous event to the chosen edges and clamps them. It then
 * refreshes the handle points and asks for a redraw, and a release ends the drag.
 */
package jsj.open.lib.piccrop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.FrameLayout
import jsj.open.lib.piccrop.PointsRect.PointPosition
import kotlin.math.max
import kotlin.math.min

/**
 * Passing a null context throws at the non-null assertion.
 */
class ImageCropWrapper @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {

    private val imageCrop: ImageCrop = ImageCrop(context)

    init {
        addView(imageCrop, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setBitmap(bitmap: Bitmap) {
        imageCrop.setImageBitmap(bitmap)
    }

    /**
     * Every event is consumed (returns true) after the base dispatch and ImageCrop's own
     * onTouchEvent have run.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        super.dispatchTouchEvent(event)
        val action = event.action
        val points = imageCrop.points
        imageCrop.onTouchEvent(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x.toInt()
                val y = event.y.toInt()
                var handleHit = false
                // Handles are tested in PointsRect's insertion order, corners before edge
                // midpoints. Where touch areas overlap on a small frame, the first hit wins.
                for ((position, _, rect, rectTouch) in points.wrapperList) {
                    if (rectTouch.contains(x, y)) {
                        Log.e(ImageCrop::class.java.simpleName, "$position,$rect")
                        points.touchPosition = position
                        handleHit = true
                        break
                    }
                }
                if (!handleHit) {
                    // Touch outside every handle and outside the crop area: nothing to drag
                    if (!points.cropRect.contains(x, y)) {
                        points.touchPosition = PointPosition.NONE
                        return true
                    }
                    // A touch inside the frame but off every handle drags the whole rectangle.
                    points.touchPosition = PointPosition.BOUNDS
                }
                // The press point is the base for the delta of the first move.
                imageCrop.lastX = x
                imageCrop.lastY = y
            }
            MotionEvent.ACTION_UP -> {
                // Release clears the target, so later moves change nothing until the next press.
                points.touchPosition = PointPosition.NONE
            }
            MotionEvent.ACTION_MOVE -> {
                val newX = event.x
                val newY = event.y
                val trueX = newX.toInt()
                val trueY = newY.toInt()
                // Delta since the previous event: a last x of 100 and a new x of 112 give an xDiff
                // of 12.
                var xDiff = trueX - imageCrop.lastX
                var yDiff = trueY - imageCrop.lastY
                when (points.touchPosition) {
                    PointPosition.LEFT_TOP -> {
                        points.cropRect.left += xDiff
                        points.cropRect.top += yDiff
                        // Clamping keeps at least one pixel between opposite edges, so with right
                        // at 100 a left edge dragged to 110 becomes 99.
                        points.cropRect.left = min(points.cropRect.right - 1, max(0, points.cropRect.left))
                        points.cropRect.top = min(points.cropRect.bottom - 1, max(0, points.cropRect.top))
                        // Changing cropRect's fields does not go through its setter, so the handle
                        // positions must be refreshed here.
                        points.updatePoints()
                    }
                    PointPosition.LEFT_BOTTOM -> {
                        points.cropRect.left += xDiff
                        points.cropRect.bottom += yDiff
                        points.cropRect.left = min(points.cropRect.right - 1, max(0, points.cropRect.left))
                        points.cropRect.bottom = max(points.cropRect.top + 1, min(points.viewHeight, points.cropRect.bottom))
                        points.updatePoints()
                    }
                    PointPosition.RIGHT_TOP -> {
                        points.cropRect.right += xDiff
                        points.cropRect.top += yDiff
                        points.cropRect.top = min(points.cropRect.bottom - 1, max(0, points.cropRect.top))
                        points.cropRect.right = max(points.cropRect.left + 1, min(points.viewWidth, points.cropRect.right))
                        points.updatePoints()
                    }
                    PointPosition.RIGHT_BOTTOM -> {
                        points.cropRect.right += xDiff
                        points.cropRect.bottom += yDiff
                        points.cropRect.right = max(points.cropRect.left + 1, min(points.viewWidth, points.cropRect.right))
                        points.cropRect.bottom = max(points.cropRect.top + 1, min(points.viewHeight, points.cropRect.bottom))
                        points.updatePoints()
                    }
                    PointPosition.LEFT_MIDDLE -> {
                        points.cropRect.left += xDiff
                        points.cropRect.left = min(points.cropRect.right - 1, max(0, points.cropRect.left))
                        points.updatePoints()


                    }
                    PointPosition.TOP_MIDDLE -> {
                        points.cropRect.top += yDiff
                        points.cropRect.top = min(points.cropRect.bottom - 1, max(0, points.cropRect.top))
                        points.updatePoints()
                    }
                    PointPosition.RIGHT_MIDDLE -> {
                        points.cropRect.right += xDiff
                        points.cropRect.right = max(points.cropRect.left + 1, min(points.viewWidth, points.cropRect.right))
                        points.updatePoints()
                    }
                    PointPosition.BOTTOM_MIDDLE -> {
                        points.cropRect.bottom += yDiff
                        points.cropRect.bottom = max(points.cropRect.top + 1, min(points.viewHeight, points.cropRect.bottom))
                        points.updatePoints()
                    }
                    PointPosition.BOUNDS -> {
                        // An axis whose move would push an edge past 0 or past the view size is
                        // frozen for this event, not partly applied. With left at 5 and an xDiff
                        // of -8, the frame does not move sideways at all.
                        if (points.cropRect.left + xDiff < 0) {
                            xDiff = 0
                        }
                        if (points.cropRect.top + yDiff < 0) {
                            yDiff = 0
                        }
                        if (points.cropRect.right + xDiff > points.viewWidth) {
                            xDiff = 0
                        }
                        if (points.cropRect.bottom + yDiff > points.viewHeight) {
                            yDiff = 0
                        }
                        points.cropRect.left += xDiff
                        points.cropRect.top += yDiff
                        points.cropRect.right += xDiff
                        points.cropRect.bottom += yDiff
                        //点位更新
                        points.updatePoints()
                    }
                    else -> return true
                }
                // Only a drag with a target gets here; with NONE the branch above returns early
                // and lastX and lastY keep their old values.
                imageCrop.postInvalidate()
                // Storing the current point makes the next delta count from this event rather than
                // from the press.
                imageCrop.lastX = trueX
                imageCrop.lastY = trueY
            }
        }
        return true
    }

    /**
     * Holds four float values, one for each edge of a crop.
     */
    data class CropResultPercent(
        val leftPercent: Float,
        val topPercent: Float,
        val rightPercent: Float,
        val bottomPercent: Float
    )

    /**
     * Pairs a rectangle with the view width and height it belongs to.
     */
    data class CropResult(
        val viewWidth: Int,
        val viewHeight: Int,
        val rect:Rect
    )
}
