/*
 * Draws a square 3x3 grid and turns a finger drag into an ordered list of cells, each added once
 * when the finger comes within its inner circle. onTouchEvent collects cells through addCellAt
 * and, when the finger lifts, reports the string, with TYPE_TOO_SHORT under MIN_CELLS cells.
 * onDraw paints lines between consecutive cells, a trailing line to the finger while drawing, and
 * the nine dots. A colour set by showResult stays until the next touch-down resets it to
 * RESULT_NORMAL.
 */
package com.dravovel.cn.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 unlock pattern. The cells are numbered 0 to 8, row by row; when the finger lifts the
 * drawn cells are reported in order as a string, for example "0124".
 */
public class LockPatternView extends View {

    public interface OnGestureFinishListener {
        void onGestureFinish(int type, String result);
    }

    /** Gesture types: fewer cells than a pattern needs, or a whole pattern. */
    public static final int TYPE_TOO_SHORT = 0;
    public static final int TYPE_PATTERN = 1;
    public static final int MIN_CELLS = 4;

    public static final int RESULT_NORMAL = 1;
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_ERROR = 3;

    private static final int COLOR_SUCCESS = 0xFF00E676;
    private static final int COLOR_ERROR = 0xFFFF5252;

    /**
     * Cell indexes 0 to 8 in touch order, never repeated.
     */
    private final List<Integer> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureFinishListener listener;
    private int lineColor = Color.WHITE;
    private boolean pathHide;
    private int result = RESULT_NORMAL;
    /**
     * True only between touch-down and lift or cancel; it decides whether the line to the finger
     * is drawn.
     */
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /** A hidden path shows neither the lines nor which cells were touched. */
    public void setPathHide(boolean hide) {
        pathHide = hide;
        invalidate();
    }

    /** Colours the drawn pattern: RESULT_SUCCESS green, RESULT_ERROR red. */
    public void showResult(int result) {
        this.result = result;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        // An unspecified height size is no limit, so the square then takes its size from the width
        // alone.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cells.clear();
                result = RESULT_NORMAL;
                drawing = true;
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(fingerX, fingerY);
                drawing = false;
                // A lift without any cell touched reports nothing. For cells 0, 1, 2 the string is
                // "012", and since 3 < MIN_CELLS the type is TYPE_TOO_SHORT.
                if (!cells.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int cell : cells) {
                        pattern.append(cell);
                    }
                    listener.onGestureFinish(cells.size() < MIN_CELLS ? TYPE_TOO_SHORT : TYPE_PATTERN,
                            pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without a report.
                drawing = false;
                cells.clear();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Adds the cell under the point when the point is within the cell's inner circle. */
    private void addCellAt(float x, float y) {
        float cellSize = getWidth() / 3f;
        // Example: at width 300 each cell is 100 wide, and a touch at (150, 250) gives col 1, row
        // 2, cell 7; it counts when it lies within 40 px of the cell centre, because the squared
        // limit is 100 * 100 * 0.16 = 1600.
        int col = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return;
        }
        float dx = x - centerOf(col);
        float dy = y - centerOf(row);
        int cell = row * 3 + col;
        // Cells the finger skips over are not filled in, so a fast drag can go from 0 to 2 without
        // adding 1.
        if (dx * dx + dy * dy <= cellSize * cellSize * 0.16f && !cells.contains(cell)) {
            cells.add(cell);
        }
    }

    private float centerOf(int index) {
        return getWidth() / 3f * (index + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellSize = getWidth() / 3f;
        // Normal state uses white for selected dots; success and error use green and red.
        int stateColor = result == RESULT_SUCCESS ? COLOR_SUCCESS : result == RESULT_ERROR ? COLOR_ERROR : Color.WHITE;
        if (!pathHide && !cells.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cellSize * 0.06f);
            // lineColor applies only in the normal state; a shown result recolours the lines.
            paint.setColor(result == RESULT_NORMAL ? lineColor : stateColor);
            for (int i = 1; i < cells.size(); i++) {
                // For cell index n, n % 3 is the column and n / 3 the row; for example, cell 5 is
                // centred at column 2, row 1.
                canvas.drawLine(centerOf(cells.get(i - 1) % 3), centerOf(cells.get(i - 1) / 3),
                        centerOf(cells.get(i) % 3), centerOf(cells.get(i) / 3), paint);
            }
            if (drawing) {
                int last = cells.get(cells.size() - 1);
                canvas.drawLine(centerOf(last % 3), centerOf(last / 3), fingerX, fingerY, paint);
            }
        }
        for (int cell = 0; cell < 9; cell++) {
            // With the path hidden no dot is marked, so a success or error colour is never visible
            // either.
            boolean selected = !pathHide && cells.contains(cell);
            paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(cellSize * 0.03f);
            paint.setColor(selected ? stateColor : 0xB3FFFFFF);
            // Touched dots are filled at 0.14 of a cell in the state colour; the rest are
            // translucent white outlines at 0.1.
            canvas.drawCircle(centerOf(cell % 3), centerOf(cell / 3), cellSize * (selected ? 0.14f : 0.1f), paint);
        }
    }
}
