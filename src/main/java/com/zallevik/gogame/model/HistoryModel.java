/*
 * Snapshot record holding an intersection, a hand value, a board grid and komi.
 */
package com.zallevik.gogame.model;

import com.zallevik.gogame.views.board.Intersection;

public class HistoryModel {
    public Intersection intersection;
    public int hand;
    public int[][] board;
    public float komi;
}
