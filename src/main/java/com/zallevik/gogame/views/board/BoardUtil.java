package com.zallevik.gogame.views.board;

public class BoardUtil {
    // GTP columns skip the letter I.
    private static final String COLUMNS = "ABCDEFGHJKLMNOPQRSTUVWXYZ";

    /**
     * The GTP point of an intersection: the column letter, then the row counted from the bottom,
     * so (0, 0) on 19x19 is "A19"; (-1, -1) gives "pass".
     */
    public static String getGTPCoordinates(Intersection intersection, int boardSize) {
        if (intersection.x == -1 && intersection.y == -1) {
            return "pass";
        }
        return COLUMNS.charAt(intersection.x) + String.valueOf(boardSize - intersection.y);
    }
}
