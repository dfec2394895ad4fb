/*
 * A placed stone: the side it belongs to and the point it occupies.
 */
package com.zallevik.gogame.views.board;

public class Stone {
    public StoneColor color;
    public Intersection intersection;
}
