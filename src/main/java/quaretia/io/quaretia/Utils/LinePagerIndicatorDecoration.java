/*
 * Reserves a strip under each item in getItemOffsets. onDrawOver then draws one line per adapter
 * item, centred across the list's width in that strip. The first visible position's line is dark
 * grey and the rest are light grey.
 */
package quaretia.io.quaretia.Utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page lines under a horizontal list: one short line per item, the line of the first visible item highlighted.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes are dp converted with the system's density, not with the list's own context.
     */
    private final float dp = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (dp * 16);
    private final float itemLength = dp * 16;
    private final float itemPadding = dp * 4;
    private final Paint paint = new Paint();

    public LinePagerIndicatorDecoration() {
        paint.setStrokeWidth(dp * 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 3 items at density 2 the lines span 3×32 + 2×8 = 112 px, so on a 1080 px wide list
        // the first line starts at (1080−112)/2 = 484.
        float totalWidth = itemLength * itemCount + itemPadding * Math.max(0, itemCount - 1);
        float startX = (parent.getWidth() - totalWidth) / 2f;
        // Vertically centred in the bottom strip that getItemOffsets reserves.
        float y = parent.getHeight() - indicatorHeight / 2f;
        // The cast needs a LinearLayoutManager or a subclass of it, such as GridLayoutManager; any
        // other kind throws. With nothing shown the position is -1, which highlights no line.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < itemCount; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            float x = startX + i * (itemLength + itemPadding);
            c.drawLine(x, y, x + itemLength, y, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets this bottom offset, so the items end above the strip instead of covering
        // the lines.
        outRect.bottom = indicatorHeight;
    }
}
