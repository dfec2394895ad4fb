/*
 * The two sides; BoardView draws BLACK as black and the other as white.
 */
package com.zallevik.gogame.views.board;

public enum StoneColor {
    BLACK, WHITE
}
