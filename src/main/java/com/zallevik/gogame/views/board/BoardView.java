/*
 * Draws a square Go board sized from its width. Each point sits at the centre of an equal cell,
 * and the same cell size maps touches back to points. Callers change the stone list, last move,
 * highlight and ownership through setters, most of which call invalidate. onDraw paints in layers:
 * the grid, then ownership squares, stones, the last-move dot and finally the translucent preview
 * stone.
 */
package com.zallevik.gogame.views.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The square board: grid, stones, the highlighted point, a mark on the last move and, while shown,
 * the ownership map.
 */
public class BoardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GoTheme goTheme = new GoTheme();
    private final List<Stone> mStoneList = new ArrayList<>();
    /**
     * Defaults to 13 until setBoardSize is called; the cell size and every coordinate depend on
     * it.
     */
    private int boardSize = 13;
    private Intersection highlightIntersection;
    private Intersection lastMove;
    // One value a point, row-major from the top row: positive for White, negative for Black.
    private List<Float> ownership;
    private boolean chessColorBlack = true;
    private RelativeLayout mRelativeLayout;

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so the view is always as tall as it is wide.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    private float cell() {
        // min keeps the grid inside the view even if layout forces a non-square size, e.g. 900 px
        // wide on 9x9 gives 100 px cells.
        return (float) Math.min(getWidth(), getHeight()) / boardSize;
    }

    private float position(int index) {
        // Points sit at cell centres, e.g. index 2 with 100 px cells lies at 250 px, which leaves
        // half a cell of margin around the grid.
        return cell() * (index + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1);
        for (int i = 0; i < boardSize; i++) {
            // Each pass draws row i and column i, both running from the centre of the first point
            // to the centre of the last.
            canvas.drawLine(position(0), position(i), position(boardSize - 1), position(i), paint);
            canvas.drawLine(position(i), position(0), position(i), position(boardSize - 1), paint);
        }
        if (ownership != null) {
            // The bound stops at boardSize squared even when the list is longer, and a shorter
            // list shades only the points it covers.
            for (int i = 0; i < ownership.size() && i < boardSize * boardSize; i++) {
                float owner = ownership.get(i);
                paint.setColor(owner > 0 ? Color.WHITE : Color.BLACK);
                // Opacity grows with certainty: a magnitude of 0.5 gives alpha 80, 1 or more gives
                // 160, and 0 is fully transparent. setAlpha has to come after setColor, because
                // setColor resets the alpha.
                paint.setAlpha((int) (Math.min(1f, Math.abs(owner)) * 160));
                float x = position(i % boardSize);
                float y = position(i / boardSize);
                // The square is half a cell wide. Its corners lie 0.35 of a cell from the centre,
                // inside the 0.46-cell stone radius, so a stone drawn later hides the square.
                canvas.drawRect(x - cell / 4, y - cell / 4, x + cell / 4, y + cell / 4, paint);
            }
            paint.setAlpha(255);
        }
        for (Stone stone : mStoneList) {
            float x = position(stone.intersection.x);
            float y = position(stone.intersection.y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(stone.color == StoneColor.BLACK ? Color.BLACK : Color.WHITE);
            // The stone is filled, then outlined in black at the same radius so white stones stay
            // visible. The style goes back to FILL for the later layers.
            canvas.drawCircle(x, y, cell * 0.46f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x, y, cell * 0.46f, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // An x below 0 is a pass, which has no point to mark.
        if (lastMove != null && lastMove.x >= 0) {
            paint.setColor(Color.RED);
            canvas.drawCircle(position(lastMove.x), position(lastMove.y), cell * 0.15f, paint);
        }
        if (highlightIntersection != null) {
            // The preview takes the colour of the side set by setChessColorBlack. It is drawn last
            // so it shows over the stones.
            paint.setColor(chessColorBlack ? Color.DKGRAY : Color.LTGRAY);
            paint.setAlpha(180);
            canvas.drawCircle(position(highlightIntersection.x), position(highlightIntersection.y), cell * 0.46f, paint);
            paint.setAlpha(255);
        }
    }

    /**
     * The grid point nearest to a touch, or null off the board.
     */
    public Intersection getNearestIntersection(float x, float y) {
        float cell = cell();
        // cell is 0 before layout, so every touch is rejected then. Touches on the right and
        // bottom edges are excluded as well.
        if (cell <= 0 || x < 0 || y < 0 || x >= cell * boardSize || y >= cell * boardSize) {
            return null;
        }
        // Truncation picks the cell under the touch, e.g. (250, 350) with 100 px cells gives (2,
        // 3).
        return new Intersection((int) (x / cell), (int) (y / cell));
    }

    public void setBoardSize(int boardSize) {
        this.boardSize = boardSize;
        invalidate();
    }

    public void setChessColorBlack(boolean chessColorBlack) {
        // This does not redraw, so the new preview colour appears at the next invalidate.
        this.chessColorBlack = chessColorBlack;
    }

    public void setmRelativeLayout(RelativeLayout relativeLayout) {
        this.mRelativeLayout = relativeLayout;
    }

    public GoTheme getGoTheme() {
        return goTheme;
    }

    /**
     * Returns the live list itself. Changes made through it show only after something calls
     * invalidate.
     */
    public List<Stone> getmStoneList() {
        return mStoneList;
    }

    public Intersection getHighlightIntersection() {
        return highlightIntersection;
    }

    public void setHighlightIntersection(Intersection intersection) {
        this.highlightIntersection = intersection;
        invalidate();
    }

    /**
     * Marks the last move; a pass or null marks none.
     */
    public void setStoneHight(Intersection intersection) {
        this.lastMove = intersection;
        invalidate();
    }

    public void addStone(Stone stone) {
        mStoneList.add(stone);
        // Each added stone becomes the last-move mark, and setting that mark also triggers the
        // redraw.
        setStoneHight(stone.intersection);
    }

    public void removeStone(Stone stone, boolean redraw) {
        mStoneList.remove(stone);
        // Passing false lets a caller remove several stones and then redraw only once.
        if (redraw) {
            invalidate();
        }
    }

    /**
     * Rebuilds the stones from an array of Board.getBoard(): 1 black, 2 white, indexed [x][y].
     */
    public void failback(int[][] board) {
        mStoneList.clear();
        for (int x = 0; x < board.length; x++) {
            for (int y = 0; y < board[x].length; y++) {
                // Any nonzero value other than 1 becomes white. The first index is used as x, the
                // column.
                if (board[x][y] != 0) {
                    Stone stone = new Stone();
                    stone.color = board[x][y] == 1 ? StoneColor.BLACK : StoneColor.WHITE;
                    stone.intersection = new Intersection(x, y);
                    mStoneList.add(stone);
                }
            }
        }
        invalidate();
    }

    public void reset() {
        mStoneList.clear();
        highlightIntersection = null;
        lastMove = null;
        ownership = null;
        invalidate();
    }

    public void showAnalysis(List<Float> ownership) {
        // The list is kept by reference and read again on every draw; isAnalysisShow is true while
        // it is set.
        this.ownership = ownership;
        invalidate();
    }

    public void clearAnalysis() {
        this.ownership = null;
        invalidate();
    }

    public boolean isAnalysisShow() {
        return ownership != null;
    }
}
