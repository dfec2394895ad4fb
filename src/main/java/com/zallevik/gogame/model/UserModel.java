/*
 * BaseModel extended with player identity, win and fail counts, colour, board size, komi and a
 * move coordinate; incoming messages of several types parse into this one model.
 */
package com.zallevik.gogame.model;

import java.io.Serializable;

public class UserModel extends BaseModel implements Serializable {
    public int moveX;
    public int moveY;
    public String id;
    public String name;
    public int win;
    public int fail;
    public boolean black;
    public int boardSize;
    public float komi;
}
