/*
 * Holds a square grid of Piece objects indexed [x][y], each with colour 0 (empty), 1 (black) or 2
 * (white). A Board is built only through the static getBoard from a list of stones.
 */
package com.zallevik.gogame.views.rule.model;

import com.zallevik.gogame.views.board.Stone;
import com.zallevik.gogame.views.board.StoneColor;

import java.util.List;

public class Board {
	private Piece[][] pieces;
	private int boardSize;

	private Board(int boardSize) {
		this.boardSize = boardSize;
		pieces = new Piece[boardSize][boardSize];
		for (int i = 0; i < pieces.length; i++) {
			for (int j = 0; j < pieces[i].length; j++) {
				pieces[i][j] = new Piece(i, j, 0);
			}
		}
	}

	/**
	 * Returns null outside the board, which the liberty search relies on at edges.
	 */
	public Piece getPiece(int x, int y) {
		if (x > boardSize - 1 || x < 0 || y > boardSize - 1 || y < 0) {
			return null;
		}
		return pieces[x][y];
	}

	public int[][] getBoard(){
		int board[][] = new int[boardSize][boardSize];
		for (int i = 0; i < this.boardSize; i++) {
			for (int j = 0; j < this.boardSize; j++) {
				board[i][j] = pieces[i][j].getChessMan();
			}
		}
		return board;
	}

	/**
	 * No range check here: x and y must already lie inside the board.
	 */
	public boolean isCell(int x, int y) {
		if (pieces[x][y].getChessMan() == 0) {
			return false;
		}
		return true;
	}

	public static Board getBoard(List<Stone> stones, int boardSize) {
		Board board = new Board(boardSize);
		for (Stone stone : stones) {
			// Each stone must lie on the board, or getPiece returns null here.
			board.getPiece(stone.intersection.x, stone.intersection.y).setChessMan((stone.color == StoneColor.BLACK) ? 1 : 2);
		}
		return board;
	}
}
