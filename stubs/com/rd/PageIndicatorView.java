// Stands in for com.rd.PageIndicatorView (not served): a row of dots, the selected one darker.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius, spacing;
    private int count, selection;

    /**
     * The dot count comes from setCount, else it is 3, as in the library.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius, spacing and colours are fixed here, and the constructor reads no layout
        // attributes; the library takes them, and the dot count, from its piv_ attributes.
        radius = 4 * density;
        spacing = 8 * density;
        count = 3;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * radius + spacing;
        float start = (getWidth() - (count * step - spacing)) / 2 + radius;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < count; i++) {
            int position = rtl ? count - 1 - i : i;
            paint.setColor(position == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
