package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

/**
 * Page layout that zooms (and pans, with two fingers) its content by pinch. Touches are mapped
 * back to the unzoomed children, so areas and the page itself still get their clicks.
 */
public class ZoomableView extends RelativeLayout {

    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final ScaleGestureDetector mDetector;
    private float mScale = 1f;
    private float mLastX, mLastY;
    private boolean mScaling = false;

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mLastX = detector.getFocusX();
                mLastY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor())) / mScale;
                mScale *= factor;
                mMatrix.postTranslate(detector.getFocusX() - mLastX, detector.getFocusY() - mLastY);
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                mLastX = detector.getFocusX();
                mLastY = detector.getFocusY();
                // Tornato alla dimensione originale, la pagina torna al suo posto
                if (mScale <= 1f)
                    mMatrix.reset();
                mMatrix.invert(mInverse);
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mScaling = false;
        // Al secondo dito il gesto diventa uno zoom: i figli ricevono un cancel e il pager non scorre
        if (!mScaling && ev.getPointerCount() > 1) {
            mScaling = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (mScaling)
            return true;
        MotionEvent event = MotionEvent.obtain(ev);
        event.transform(mInverse);
        boolean handled = super.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
