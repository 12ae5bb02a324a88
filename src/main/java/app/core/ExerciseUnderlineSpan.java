/*
 * Replaces a text range with hand-drawn text for an exercise blank: an optional rounded
 * background, the text, an optional strike line and an underline, all sized to the measured text
 * width. The constructor sets every paint once from the TextView and the StatusItem, while draw
 * still reads the item's enabled flag on each call. getSize stores the width that draw then uses,
 * and each draw records the drawn area in bounds for getBounds.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.quavivik.content.exerciselistener.ExerciseListeningTextView;
import com.quavivik.content.exerciselistener.R;

public class ExerciseUnderlineSpan extends ReplacementSpan {

    private Context context;
    /**
     * Written by getSize and read by draw; stays zero if draw runs before any measurement.
     */
    private int textWidth;

    private StatusItem style;

    private Paint underlinePaint, strikePaint, textPaint, spaceBgPaint;

    private Rect bounds = new Rect();

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The font metrics are left untouched, so the line height stays that of the paint.
        textWidth = (int) paint.measureText(text, start, end);
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int baseline = y;
        // Shifts y 5dp below the baseline; the background bottom, strike line and underline all
        // derive from this shifted value.
        y += DisplayUtils.dp2px(context, 5);
        if (style.enabled) {
            RectF rect = new RectF(x, top, textWidth + x, y + DisplayUtils.dp2px(context, 2));
            canvas.drawRoundRect(rect, 8, 8, spaceBgPaint);
        }
        canvas.drawText(text, start, end, x, baseline, textPaint);
        if (strikeThrough) {
            // Integer division happens before adding 0.5f, e.g. top 0 and shifted y 45 give 22 +
            // 0.5 = 22.5.
            float oy = (y + top) / 2 + 0.5f;
            canvas.drawLine(x, oy, textWidth + x, oy, strikePaint);
        }

        if (!style.enabled) {
            // Raised by its stroke width so the 2px line ends at the shifted y; enabled blanks
            // below inset it 3dp at each end instead.
            canvas.drawLine(x, y - underlinePaint.getStrokeWidth(), textWidth + x, y - underlinePaint.getStrokeWidth(),
                    underlinePaint);
        } else {
            int offset = DisplayUtils.dp2px(context, 3);
            canvas.drawLine(offset + x, y - underlinePaint.getStrokeWidth(), textWidth + x - offset, y - underlinePaint.getStrokeWidth(),
                    underlinePaint);
        }
        bounds.set((int) x, top, (int) (textWidth + x), y);
    }

    private boolean strikeThrough;

    public ExerciseUnderlineSpan(TextView tv, StatusItem statusItem) {
        this(tv, statusItem, false);
    }

    public ExerciseUnderlineSpan(TextView tv, StatusItem statusItem, boolean layout) {
        this.context = tv.getContext();
        Paint tvDefPaint = tv.getPaint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(tvDefPaint.getStrokeWidth());
        textPaint.setColor(tvDefPaint.getColor());
        textPaint.setTextSize(tvDefPaint.getTextSize());
        style = statusItem;
        spaceBgPaint = new Paint();
        spaceBgPaint.setColor(tv.getContext().getResources().getColor(R.color.exercise_space_bg));
        strikePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strikePaint.setStrokeWidth(5f);
        strikePaint.setColor(tv.getContext().getResources().getColor(R.color.exercise_strike_line));
        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setStrokeWidth(2f);
        underlinePaint.setColor(tv.getContext().getResources()
                .getColor(style.enabled ? R.color.exercise_underline_selected : R.color.exercise_underline));
        // Status 2 recolors the text only when layout is true, 3 adds the strike line, and 4 uses
        // the answer color; any other value keeps the TextView color.
        if (style.getStatus() != 0) {
            if (style.getStatus() == 2 && layout) {
                textPaint.setColor(tv.getContext().getResources().getColor(R.color.exercise_type_answer_right));
            } else if (style.getStatus() == 3) {
                strikeThrough = true;
            } else if (style.getStatus() == 4) {
                textPaint.setColor(tv.getContext().getResources().getColor(R.color.exercise_type_answer));
            }
        }
        // Checked last, so a placeholder label hides the text over any status color while the
        // background and lines are still drawn.
        if (ExerciseListeningTextView.placeholder.equals(style.getLabel())) {
            textPaint.setColor(Color.TRANSPARENT);
        }
    }

    public void bindView(View v) {
    }

    public Rect getBounds() {
        return bounds;
    }
}
