/*
 * Per-stone result of a liberty search; UNFINISHED marks stones still being searched.
 */
package com.zallevik.gogame.views.rule.model;

/**
 * 功能:棋子状态，false已死，true存活，unfinished未给出结论
 *
 */
public enum PieceStatus {
	UNFINISHED, FALSE, TRUE

}
