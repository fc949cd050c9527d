/*
 * Draws a letter grid and lets the user trace words by dragging. The shape of letters sets the
 * view's height in onMeasure and the cell size used for both drawing and touch. words holds the
 * targets, and found holds the ones already traced. During a drag, fromRow/fromCol keep the first
 * cell touched while toRow/toCol follow the finger. On release that pair is checked against each
 * word in either direction, and new matches are added to found and reported to the listener.
 */
package quaretia.io.quaretia.FindtheWord.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import quaretia.io.quaretia.FindtheWord.model.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word-search grid: its letters drawn row by row in square cells. A drag from one letter to another
 * that spans a hidden word (either way) marks that word and tells the listener.
 */
public class WordsGrid extends View {

    public interface OnWordSearchedListener {
        void wordFound(String word);
    }

    /**
     * The 1x1 default keeps letters[0] valid for onMeasure and cell() before setLetters is called.
     */
    private char[][] letters = new char[1][1];
    private List<Word> words = new ArrayList<>();
    /**
     * Each word appears here at most once, guarded by the contains check in onTouchEvent. Nothing
     * in this class clears it, so calling setWords again keeps earlier finds.
     */
    private final List<Word> found = new ArrayList<>();
    private OnWordSearchedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * fromRow -1 means no drag is in progress, and onDraw then skips the live line.
     */
    private int fromRow = -1, fromCol, toRow, toCol;

    public WordsGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(char[][] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setWords(Word... words) {
        this.words = Arrays.asList(words);
    }

    public void setOnWordSearchedListener(OnWordSearchedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The height keeps cells square: width × rows / columns. For example, 600 px wide with 10
        // rows and 12 columns gives 500 px.
        setMeasuredDimension(size, size * letters.length / letters[0].length);
    }

    private float cell() {
        // The cell side comes from the width alone, and onMeasure's height makes the same side fit
        // the rows.
        return (float) getWidth() / letters[0].length;
    }

    private void line(Canvas canvas, int r1, int c1, int r2, int c2, float cell) {
        // Adding .5 puts each end at the centre of its cell.
        canvas.drawLine((c1 + .5f) * cell, (r1 + .5f) * cell, (c2 + .5f) * cell, (r2 + .5f) * cell, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        // The stroke is 70% of a cell, and with round caps each highlight covers the cells from
        // one end to the other.
        paint.setStrokeWidth(cell * .7f);
        // The highlights are translucent green and are drawn before the letters, so the letters
        // stay on top.
        paint.setColor(0x664CAF50);
        for (Word w : found) {
            line(canvas, w.getFromRow(), w.getFromCol(), w.getToRow(), w.getToCol(), cell);
        }
        if (fromRow >= 0) {
            line(canvas, fromRow, fromCol, toRow, toCol, cell);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(cell * .6f);
        for (int r = 0; r < letters.length; r++) {
            for (int c = 0; c < letters[r].length; c++) {
                // Text is centred horizontally, and the baseline at r + .7 cells puts glyphs of
                // size .6 cell roughly in the middle of the row.
                canvas.drawText(String.valueOf(letters[r][c]), (c + .5f) * cell, (r + .7f) * cell, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the grid are clamped to the nearest edge cell, so a drag that leaves the
        // view still ends on a valid cell.
        int row = Math.max(0, Math.min(letters.length - 1, (int) (event.getY() / cell())));
        int col = Math.max(0, Math.min(letters[0].length - 1, (int) (event.getX() / cell())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fromRow = row;
            fromCol = col;
        }
        // The end cell is updated on every event, so the live line follows the finger.
        toRow = row;
        toCol = col;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (Word w : words) {
                boolean forward = w.getFromRow() == fromRow && w.getFromCol() == fromCol && w.getToRow() == toRow && w.getToCol() == toCol;
                boolean back = w.getFromRow() == toRow && w.getFromCol() == toCol && w.getToRow() == fromRow && w.getToCol() == fromCol;
                // Word has no equals override, so contains compares by identity against the same
                // objects held in words.
                if ((forward || back) && !found.contains(w)) {
                    found.add(w);
                    if (listener != null) listener.wordFound(w.getWord());
                }
            }
            // Releasing ends the drag whether or not a word matched.
            fromRow = -1;
        }
        invalidate();
        return true;
    }
}
