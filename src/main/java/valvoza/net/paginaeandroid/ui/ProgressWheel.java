/*
 * Draws a circular progress indicator: a full ring in a dim colour, an arc of the same width from
 * the top going clockwise, and a centred caption. Each setter stores its value and calls
 * invalidate. Because of that, onDraw recomputes the square geometry from the current size and
 * padding on every frame and reads the latest progress and text.
 */
package valvoza.net.paginaeandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Wheel that draws the progress (0-360) as a light arc over a dim rim, with a white text in its
 * centre, for the sync dialog's dark background.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;
    private String text = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp; with density 2, the value 10 becomes 20 px.
        rimPaint.setStrokeWidth(10 * density);
        rimPaint.setColor(0xFF546E7A);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(10 * density);
        barPaint.setColor(0xFFAED581);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Gradi dell'arco, da 0 a 360
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = rimPaint.getStrokeWidth();
        // The stroke straddles the arc path, so its width is subtracted. For example, a 200 by 150
        // view with no padding and a 20 px stroke gets size 130, left 35 and top 10. The ring's
        // outer edge then reaches 0 and 150 vertically.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Start angle -90 is the top of the circle; progress is the clockwise sweep in degrees.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the ring.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
