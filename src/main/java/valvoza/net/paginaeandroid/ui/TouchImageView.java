package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its image by pinch and pans it with the fingers while zoomed. At scale 1
 * the image is shown with the scale type it was given.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 5f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mDetector;
    private final ScaleType mScaleType;
    private float mScale = 1f;
    private float mLastX, mLastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleType = getScaleType();
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Si parte dalla matrice con cui l'immagine e' mostrata
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor())) / mScale;
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (mScale <= 1f)
                    setScaleType(mScaleType);
                else
                    setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDetector.isInProgress() && mScale > 1f) {
            mMatrix.postTranslate(ev.getX() - mLastX, ev.getY() - mLastY);
            setImageMatrix(mMatrix);
        }
        // Se si alza il primo dito si continua con il secondo
        int index = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getActionIndex() == 0 ? 1 : 0;
        mLastX = ev.getX(index);
        mLastY = ev.getY(index);
        return true;
    }
}
