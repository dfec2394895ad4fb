/*
 * Holds a board point whose coordinates stay fixed after construction, while its content can
 * change through setChessMan.
 */
package com.zallevik.gogame.views.rule.model;

/**
 * One board point: chessMan is 0 empty, 1 black, 2 white.
 */
public class Piece {
	private int x;
	private int y;
	private int chessMan;

	public Piece(int x, int y, int chessMan) {
		this.x = x;
		this.y = y;
		this.chessMan = chessMan;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getChessMan() {
		return chessMan;
	}

	public void setChessMan(int chessMan) {
		this.chessMan = chessMan;
	}
}
