/*
 * getItemOffsets reserves one pixel after each child and onDraw paints into that gap, so the line
 * never covers a row. Any orientation other than vertical is drawn as a horizontal list.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line of the given colour between the rows of the play list, indented by marginLeft.
 */
public class PlayListDividerDecoration extends RecyclerView.ItemDecoration {

    private final int marginLeft;

    private final int orientation;

    private final Paint paint = new Paint();

    public PlayListDividerDecoration(Context context, int marginLeft, int orientation, int color) {
        this.marginLeft = marginLeft;
        this.orientation = orientation;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // With left padding 16, marginLeft 72, width 1080 and no right padding, the line
                // spans x 88 to 1080 at each row's bottom.
                c.drawRect(parent.getPaddingLeft() + marginLeft, child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
            } else {
                // In horizontal lists the line sits at each child's right edge, and marginLeft is
                // taken off the top instead.
                c.drawRect(child.getRight(), parent.getPaddingTop() + marginLeft, child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
