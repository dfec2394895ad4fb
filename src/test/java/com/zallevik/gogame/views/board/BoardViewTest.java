/*
 * Checks two conversions of the board: BoardUtil's GTP names for intersections and BoardView's
 * mapping from touch coordinates to the nearest intersection.
 */
package com.zallevik.gogame.views.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {

    @Test
    public void gtpCoordinatesCountRowsFromTheBottomAndSkipI() {
        assertEquals("A19", BoardUtil.getGTPCoordinates(new Intersection(0, 0), 19));
        // Column 8 is J because GTP letters skip I, and row 18 of 19 counted from the top is row 1
        // from the bottom.
        assertEquals("J1", BoardUtil.getGTPCoordinates(new Intersection(8, 18), 19));
        assertEquals("pass", BoardUtil.getGTPCoordinates(new Intersection(-1, -1), 9));
    }

    @Test
    public void nearestIntersectionOnAndOffTheBoard() {
        BoardView view = new BoardView(RuntimeEnvironment.getApplication(), null);
        view.setBoardSize(9);
        // On a 900-pixel view, the far corner still maps to (8,8), while points outside the bounds
        // give null.
        view.layout(0, 0, 900, 900);
        assertEquals(new Intersection(1, 2), view.getNearestIntersection(160, 240));
        assertEquals(new Intersection(8, 8), view.getNearestIntersection(899, 899));
        assertNull(view.getNearestIntersection(-5, 10));
        assertNull(view.getNearestIntersection(10, 905));
    }
}
