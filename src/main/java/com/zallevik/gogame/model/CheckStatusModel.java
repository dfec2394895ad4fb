/*
 * BaseModel response that nests a status and level pair in data.
 */
package com.zallevik.gogame.model;

public class CheckStatusModel extends BaseModel {
    public Data data;
    public static class Data {
        public int status;
        public int level;
    }
}
