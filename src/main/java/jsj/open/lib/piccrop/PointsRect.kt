/*
 * Holds the crop rectangle and the handle geometry built from it. There are eight anchor points,
 * on the corners and edge midpoints, and each is paired in a Wrapper with a small drawing square
 * and a larger touch square. Whenever cropRect is replaced or changed, updatePoints clamps it to
 * the view, recomputes every point in place and resizes the squares. Callers must set viewWidth
 * and viewHeight before the clamping means anything. touchPosition records which handle, if any, a
 * drag is moving.
 */
package jsj.open.lib.piccrop

import android.graphics.Point
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min

class PointsRect {
    var innerRect: Rect = Rect()
    val leftTop: Point = Point()
    val leftBottom: Point = Point()
    val rightTop: Point = Point()
    val rightBottom: Point = Point()
    val leftMiddle: Point = Point()
    val topMiddle: Point = Point()
    val rightMiddle: Point = Point()
    val bottomMiddle: Point = Point()
    val centerPoint: Point = Point()
    var touchPosition = PointPosition.NONE
    /**
     * Wrappers hold references to the Point fields, so updating those points in place moves the
     * handles without rebuilding the list.
     */
    val wrappers: ArrayList<Wrapper>
    private val handleSize = 6
    private val touchScale:Int
    var cropRect: Rect = Rect()
        set(rect) {
            field = rect
            //裁切区域更改
            updatePoints()
        }

    init {
        wrappers = ArrayList()
        // This runs while wrappers is still empty, so it only clamps the empty rectangle.
        updatePoints()
        addWrapper(leftTop, PointPosition.LEFT_TOP)
        addWrapper(leftBottom, PointPosition.LEFT_BOTTOM)
        addWrapper(rightTop, PointPosition.RIGHT_TOP)
        addWrapper(rightBottom, PointPosition.RIGHT_BOTTOM)
        addWrapper(leftMiddle, PointPosition.LEFT_MIDDLE)
        addWrapper(topMiddle, PointPosition.TOP_MIDDLE)
        addWrapper(rightMiddle, PointPosition.RIGHT_MIDDLE)
        addWrapper(bottomMiddle, PointPosition.BOTTOM_MIDDLE)
        touchScale = 5
    }

    fun updatePoints() {
        // Left and top are clamped at 0 and right at viewWidth; bottom is clamped only in
        // fixed-ratio mode.
        val cLeft = max(0, cropRect.left)
        cropRect.left = cLeft
        val cTop = max(0, cropRect.top)
        cropRect.top = cTop
        val cRight = min(viewWidth, cropRect.right)
        cropRect.right = cRight
        if (fixedRatio) {
            // With fixedRatio the height is recomputed from the width at 16:9, so left 0 and right
            // 320 give bottom = top + 180, then capped at viewHeight.
            val dbHeight = (cropRect.right - cropRect.left) * 9f / 16
            cropRect.bottom = cropRect.top + dbHeight.toInt()
            val cBottom = min(viewHeight, cropRect.bottom)
            cropRect.bottom = cBottom
        }
        leftTop.x = cLeft
        leftTop.y = cTop
        leftBottom.x = cLeft
        leftBottom.y = cropRect.bottom
        rightTop.x = cRight
        rightTop.y = cTop
        rightBottom.x = cRight
        rightBottom.y = cropRect.bottom
        leftMiddle.x = cLeft
        // Midpoints add halves after integer division: top 11 and bottom 191 give 5 + 95 = 100.
        leftMiddle.y = cTop / 2 + cropRect.bottom / 2
        topMiddle.x = cLeft / 2 + cropRect.right / 2
        topMiddle.y = cTop
        rightMiddle.x = cRight
        rightMiddle.y = cTop / 2 + cropRect.bottom / 2
        bottomMiddle.x = cLeft / 2 + cropRect.right / 2
        bottomMiddle.y = cropRect.bottom
        centerPoint.x = cLeft / 2 + cropRect.right / 2
        centerPoint.y = cTop / 2 + cropRect.bottom / 2
        //点位更新
        innerRect.top = cTop + 2
        innerRect.left = cLeft + 2
        innerRect.right = cRight - 2
        innerRect.bottom = cropRect.bottom - 2
        for (bean in wrappers) {
            val b = bean.point
            var wrapper: Wrapper? = null
            for (wr in wrappers) {
                if (wr.point === b) {
                    wrapper = wr
                    break
                }
            }
            if (wrapper != null) {
                val r = wrapper.rect
                val t = handleSize
                // The drawn square reaches 2 × handleSize (12) from the point, so it is 24 wide.
                // The touch square reaches handleSize × touchScale (30), so it is 60 wide.
                r.set(b.x - t * 2, b.y - t * 2, b.x + t * 2, b.y + t * 2)
                val rt = wrapper.rectTouch
                val ts = handleSize*touchScale
                rt.set(b.x - ts, b.y - ts, b.x + ts, b.y + ts)
            }
        }
    }

    var viewWidth = 0
    var viewHeight = 0
    var fixedRatio = false
    /**
     * Returns a new list on each call, but the Wrapper objects inside it are the shared ones.
     */
    val wrapperList: ArrayList<Wrapper>
        get() {
            val results = ArrayList<Wrapper>()
            for (item in wrappers) {
                results.add(item)
            }
            return results
        }

    /**************************************边框拖拽点***********************************************/
    enum class PointPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, LEFT_MIDDLE, TOP_MIDDLE, RIGHT_MIDDLE, BOTTOM_MIDDLE, BOUNDS, NONE
    }

    data class Wrapper(var position: PointPosition, var point: Point, var rect: Rect,var rectTouch:Rect)

    fun addWrapper(point: Point, position: PointPosition) {
        val t = handleSize
        val ts = handleSize*touchScale
        wrappers.add(
            Wrapper(
                position,
                point,
                //绘制范围
                Rect(point.x - t * 2, point.y - t * 2, point.x + t * 2, point.y + t * 2),
                //触摸范围
                Rect(point.x - ts, point.y - ts, point.x + ts, point.y + ts)
            )
        )
    }
}
