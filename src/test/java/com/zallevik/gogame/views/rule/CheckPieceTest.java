/*
 * Builds boards from text rows with Board.getBoard and plays single stones with
 * CheckPiece.check(board, x, y, colour), where 1 is Black, 2 is White and getChessMan 0 is an
 * empty point. check returns true when it places the stone, changing the board and removing
 * captured stones, and false when it refuses the point. The die listener receives a map from
 * points to PieceStatus, and a FALSE status marks a captured stone.
 */
package com.zallevik.gogame.views.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zallevik.gogame.views.board.Intersection;
import com.zallevik.gogame.views.board.Stone;
import com.zallevik.gogame.views.board.StoneColor;
import com.zallevik.gogame.views.rule.control.CheckPiece;
import com.zallevik.gogame.views.rule.model.Board;
import com.zallevik.gogame.views.rule.model.PieceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckPieceTest {

    /** A board from rows drawn top down: X black, O white, anything else empty. */
    static Board board(String... rows) {
        // x is the column and y the row, and the row count becomes the board size, so the rows
        // should form a square.
        List<Stone> stones = new ArrayList<>();
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                if (c == 'X' || c == 'O') {
                    Stone stone = new Stone();
                    stone.color = c == 'X' ? StoneColor.BLACK : StoneColor.WHITE;
                    stone.intersection = new Intersection(x, y);
                    stones.add(stone);
                }
            }
        }
        return Board.getBoard(stones, rows.length);
    }

    @Test
    public void capturesInTheMiddleAndAtTheEdge() {
        Board board = board(
                "O....",
                "..X..",
                ".XOX.",
                ".....",
                ".....");
        CheckPiece cp = new CheckPiece(5);
        List<Integer> captured = new ArrayList<>();
        // Records only captured points, each encoded as x*10+y.
        cp.setDieListener(map -> map.forEach((p, s) -> {
            if (s == PieceStatus.FALSE) captured.add(p.getX() * 10 + p.getY());
        }));

        // Black at (2,3) fills White (2,2)'s last liberty, which empties (2,2); the corner stone
        // at (0,0) then falls to (0,1) and (1,0), giving 22 then 0.
        assertTrue(cp.check(board, 2, 3, 1));
        assertEquals(0, board.getPiece(2, 2).getChessMan());
        assertEquals(1, board.getPiece(2, 3).getChessMan());
        assertTrue(cp.check(board, 0, 1, 1));
        assertTrue(cp.check(board, 1, 0, 1));
        assertEquals(0, board.getPiece(0, 0).getChessMan());
        assertEquals(List.of(22, 0), captured);
    }

    @Test
    public void koIsRefusedRightAfterASingleCaptureAndAllowedAfterAnotherMove() {
        Board board = board(
                ".XO..",
                "XO.O.",
                ".XO..",
                ".....",
                ".....");
        CheckPiece cp = new CheckPiece(5);
        // The capturing stone has no liberty of its own until the capture frees one.
        assertTrue(cp.check(board, 2, 1, 1));
        assertEquals(0, board.getPiece(1, 1).getChessMan());

        // White retaking at (1,1) would capture the single stone that has just captured, so the ko
        // is refused.
        assertFalse(cp.check(board, 1, 1, 2));
        // check does not enforce turns: White plays twice, and this other move alone is enough to
        // allow the retake, which captures (2,1).
        assertTrue(cp.check(board, 4, 4, 2));
        assertTrue(cp.check(board, 1, 1, 2));
        assertEquals(0, board.getPiece(2, 1).getChessMan());
    }

    @Test
    public void refusesSuicideOccupiedAndOffBoardPoints() {
        Board board = board(
                ".X...",
                "X....",
                ".....",
                ".....",
                ".....");
        CheckPiece cp = new CheckPiece(5);
        // (0,0) has only the Black neighbours (1,0) and (0,1), so White there would be suicide;
        // the point stays empty.
        assertFalse(cp.check(board, 0, 0, 2));
        assertEquals(0, board.getPiece(0, 0).getChessMan());
        assertFalse(cp.check(board, 1, 0, 2));
        // Coordinates -1 and 5 lie outside a 5x5 board and are refused.
        assertFalse(cp.check(board, -1, 0, 1));
        assertFalse(cp.check(board, 0, 5, 1));
    }
}
