/*
 * Shows an image stretched to fill the view (FIT_XY) and paints a crop frame over it. The frame
 * comes from a PointsRect that ImageCropWrapper changes during touches. onMeasure writes the first
 * crop rectangle and the view size into that shared state. onDraw reads it on every frame to shade
 * everything outside the crop, outline it and draw each handle.
 */
package jsj.open.lib.piccrop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Region
import android.graphics.RegionIterator
import android.util.AttributeSet
import android.widget.ImageView

class ImageCrop : ImageView {
    val paint: Paint = Paint()
    val points = PointsRect()
    /**
     * Last touch coordinates in view pixels; ImageCropWrapper writes them and uses them to work
     * out drag deltas.
     */
    var lastX = 0
    var lastY = 0
    private var cropWidth = -1
    /**
     * Returns the live cropRect object, not a copy, so changing the result moves the frame.
     */
    fun getBounds(): Rect {
        return points.cropRect
    }

    constructor(context: Context?) : this(context, null, 0) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        super.onDraw(canvas)
        val region = Region()
        region.set(0, 0, width, height)
        // XOR of the whole view with the crop rectangle leaves only the area outside the crop, and
        // the iterator splits that area into rectangles to fill.
        region.op(points.cropRect, Region.Op.XOR)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#A0000000")
        val iterator = RegionIterator(region)
        var r: Rect
        while (true) {
            r = Rect()
            if (!iterator.next(r)) break
            canvas.drawRect(r, paint)
        }
        paint.color = Color.parseColor("#2DCCD3")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        canvas.drawRect(points.cropRect, paint)
        for (wrapper in points.wrapperList) {
            paint.style = Paint.Style.FILL
            paint.color = Color.WHITE
            canvas.drawRect(wrapper.rect, paint)
            paint.style = Paint.Style.STROKE
            paint.color = Color.parseColor("#2DCCD3")
            canvas.drawRect(wrapper.rect, paint)
        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Crop height follows a 16:9 ratio of the measured width, so a width of 320 gives 180.
        val imgHeight = (mWidth * 9f / 16).toInt()
        val width = measuredWidth
        val height = measuredHeight
        points.viewWidth = width
        points.viewHeight = height
        if (mWidth != cropWidth) {
            cropWidth = mWidth
            points.cropRect = Rect(0, 0, mWidth, imgHeight)
        }
        points.updatePoints()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

}
