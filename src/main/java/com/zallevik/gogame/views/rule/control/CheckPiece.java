/*
 * Decides whether a stone of colour 1 or 2 may be placed on a Board, and applies the move when it
 * may. check places the stone and runs a depth-first liberty search (isAlive with isPieceAlive)
 * from each adjacent enemy stone. It removes groups that reached no empty point, then rejects the
 * move if the new stone's own group has no liberty and nothing was captured. The ko point is kept
 * across calls: a move that captures exactly one stone forbids the next check at that point, and
 * clearKo resets it.
 */
package com.zallevik.gogame.views.rule.control;

import android.util.Log;

import com.zallevik.gogame.views.rule.model.Board;
import com.zallevik.gogame.views.rule.model.Direction;
import com.zallevik.gogame.views.rule.model.Piece;
import com.zallevik.gogame.views.rule.model.PieceStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CheckPiece {
    private Board board;
    /**
     * Number of stones removed by the latest capture. Together with koX and koY, the point of the
     * last stone removed, it decides whether a ko point is set.
     */
    private int count = 0;
    private int koX;
    private int koY;
    /**
     * Point that the next check call rejects, or (-1, -1) for none.
     */
    private int[] ko = { -1, -1 };

    private int boardSize = 13;

    /**
     * Status of each stone in the enemy groups found dead during the current check. It is emptied
     * at the start of check and after each removal.
     */
    private Map<Piece, PieceStatus> bufferAll;

    private DieListener mDieListener;

    public CheckPiece(int boardSize) {
        this.boardSize = boardSize;
        bufferAll = new HashMap<>();
    }

    public void setDieListener(DieListener dieListener) {
        this.mDieListener = dieListener;
    }

    public boolean check(Board board, int x, int y, int chessMan) {
        this.board = board;
        bufferAll.clear();
        // Bounds are tested first because Board.isCell indexes its array without a range check.
        if (x > boardSize - 1 || x < 0 || y > boardSize - 1 || y < 0) {
            System.out.println("超出棋盘范围了");
            return false;
        } else if (board.isCell(x, y)) {
            System.out.println("该处有棋子，请重新下棋");
            return false;
        } else if (isKo(x, y)) {
            System.out.println("此为禁着点");
            return false;
        } else {
            boolean isKill = false;
            Piece p = board.getPiece(x, y);
            p.setChessMan(chessMan);
            // 对方棋子颜色（1 与 2 互换）
            int other = 3 - chessMan;
            if (y > 0 && board.getPiece(x, y - 1).getChessMan() == other) {
                Piece neighbour = board.getPiece(x, y - 1);
                Map<Piece, PieceStatus> pieceMap = new HashMap<Piece, PieceStatus>();
                // Each neighbour gets a fresh map, so one group's marks never leak into another's.
                // Only a dead group's map is merged, and in it every visited stone ends as FALSE.
                if (!isAlive(neighbour, Direction.NONE, pieceMap)) {
                    isKill = true;
                    bufferAll.putAll(pieceMap);
                }
            }
            if (y < boardSize - 1 && board.getPiece(x, y + 1).getChessMan() == other) {
                Piece neighbour = board.getPiece(x, y + 1);
                Map<Piece, PieceStatus> pieceMap = new HashMap<Piece, PieceStatus>();
                if (!isAlive(neighbour, Direction.NONE, pieceMap)) {
                    isKill = true;
                    bufferAll.putAll(pieceMap);
                }
            }
            if (x > 0 && board.getPiece(x - 1, y).getChessMan() == other) {
                Piece neighbour = board.getPiece(x - 1, y);
                Map<Piece, PieceStatus> pieceMap = new HashMap<Piece, PieceStatus>();
                if (!isAlive(neighbour, Direction.NONE, pieceMap)) {
                    isKill = true;
                    bufferAll.putAll(pieceMap);
                }
            }
            if (x < boardSize - 1 && board.getPiece(x + 1, y).getChessMan() == other) {
                Piece neighbour = board.getPiece(x + 1, y);
                Map<Piece, PieceStatus> pieceMap = new HashMap<Piece, PieceStatus>();
                if (!isAlive(neighbour, Direction.NONE, pieceMap)) {
                    isKill = true;
                    bufferAll.putAll(pieceMap);
                }
            }

            Log.d("board", "isKill:" + isKill);
            // Dead groups are removed before the self-check, and any capture makes the move legal.
            if (isKill) {
                clearDeadPiece();
            }

            // 判断下的这颗棋子本身是不是死的
            Map<Piece, PieceStatus> pieceMap = new HashMap<Piece, PieceStatus>();
            // On suicide the stone is taken back by resetting its colour to 0, and the ko point
            // stays as it was.
            if (!isPieceAlive(p, Direction.NONE, pieceMap) && !isKill) {
                System.out.println("别自寻死路");
                p.setChessMan(0);
                return false;

            } else {

                // Example: capturing the single stone at (3, 4) leaves count 1 with koX, koY = 3,
                // 4, so the next check at (3, 4) returns false. Capturing two or more stones, or
                // none, clears the ko point.
                if (count == 1) {
                    setKo(koX, koY);
                    count = 0;
                } else {
                    setKo(-1, -1);
                }
                return true;
            }
        }
    }

    private void setKo(int x, int y) {
        ko[0] = x;
        ko[1] = y;
    }

    private boolean isKo(int x, int y) {
        return ko[0] == x && ko[1] == y;
    }

    public void clearKo() {
        count = 0;
        koX = -1;
        koY = -1;
        setKo(-1, -1);
    }

    /**
     * Only FALSE entries are emptied, and koX and koY end on the last such entry the set yields.
     * The listener gets bufferAll itself, which is cleared right after it returns, so a listener
     * that keeps the stones must copy them.
     */
    private void clearDeadPiece() {
        count = 0;
        Set<Piece> set = bufferAll.keySet();
        for (Piece deadPiece : set) {
            if (bufferAll.get(deadPiece) == PieceStatus.FALSE) {
                count++;
                Piece ki = board.getPiece(deadPiece.getX(), deadPiece.getY());
                ki.setChessMan(0);
                koX = deadPiece.getX();
                koY = deadPiece.getY();
            }
        }
        if (mDieListener != null) {
            mDieListener.onDiePiece(bufferAll);
        }
        bufferAll.clear();
    }

    /**
     * Marks ki UNFINISHED before recursing so a cycle stops there, since isPieceAlive treats any
     * non-TRUE entry as dead. direction names the way the search arrived and skips the neighbour
     * it came from; for example, moving to y+1 passes DOWN, which skips y-1. The first empty or
     * live neighbour marks ki TRUE and returns; if none is found, ki ends FALSE.
     */
    private boolean isAlive(Piece ki, Direction direction,
                            Map<Piece, PieceStatus> pieceMap) {
        pieceMap.put(ki, PieceStatus.UNFINISHED);
        int x = ki.getX();
        int y = ki.getY();
        int chessMan = ki.getChessMan();
        if (direction != Direction.UP) {
            Piece neighbour = board.getPiece(x, y + 1);
            // getPiece returns null off the board, so an edge gives no liberty.
            if (neighbour != null
                    && (neighbour.getChessMan() == chessMan || neighbour
                    .getChessMan() == 0)) {
                if (isPieceAlive(neighbour, Direction.DOWN, pieceMap)) {
                    pieceMap.put(ki, PieceStatus.TRUE);
                    return true;
                }

            }
        }
        if (direction != Direction.DOWN) {
            Piece neighbour = board.getPiece(x, y - 1);
            if (neighbour != null
                    && (neighbour.getChessMan() == chessMan || neighbour
                    .getChessMan() == 0)) {
                if (isPieceAlive(neighbour, Direction.UP, pieceMap)) {
                    pieceMap.put(ki, PieceStatus.TRUE);
                    return true;
                }
            }
        }

        if (direction != Direction.LEFT) {
            Piece neighbour = board.getPiece(x + 1, y);
            if (neighbour != null
                    && (neighbour.getChessMan() == chessMan || neighbour
                    .getChessMan() == 0)) {
                if (isPieceAlive(neighbour, Direction.RIGHT, pieceMap)) {
                    pieceMap.put(ki, PieceStatus.TRUE);
                    return true;
                }
            }
        }
        if (direction != Direction.RIGHT) {
            Piece neighbour = board.getPiece(x - 1, y);
            if (neighbour != null
                    && (neighbour.getChessMan() == chessMan || neighbour
                    .getChessMan() == 0)) {
                if (isPieceAlive(neighbour, Direction.LEFT, pieceMap)) {
                    pieceMap.put(ki, PieceStatus.TRUE);
                    return true;
                }
            }
        }
        pieceMap.put(ki, PieceStatus.FALSE);
        return false;
    }

    private boolean isPieceAlive(Piece p, Direction direction,
                                 Map<Piece, PieceStatus> pieceMap) {
        // An empty point is a liberty, and a stone already in the map returns its recorded status
        // instead of being searched again.
        if (p.getChessMan() == 0) {
            return true;
        } else if (pieceMap.containsKey(p)) {
            return pieceMap.get(p).equals(PieceStatus.TRUE);
        } else {
            return isAlive(p, direction, pieceMap);
        }
    }

    public interface DieListener {
        public void onDiePiece(Map<Piece, PieceStatus> pieceMap);
    }
}
