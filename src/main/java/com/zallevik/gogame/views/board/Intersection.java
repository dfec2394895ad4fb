package com.zallevik.gogame.views.board;

/**
 * A grid point, x the column and y the row from the top; (-1, -1) marks a pass. Points are equal
 * by x and y.
 */
public class Intersection {
    public int x;
    public int y;
    public float scoreLead;

    public Intersection(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Intersection)) {
            return false;
        }
        Intersection other = (Intersection) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
