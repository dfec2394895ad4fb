/*
 * Data holder for an analysis result: a RootInfo summary of the position, one MoveInfo entry per
 * candidate move, flat policy and ownership float lists, plus a turn number and an id. The nested
 * classes are static, so each one can be created and filled without an outer ResponseData
 * instance.
 */
package com.zallevik.gogame.model;

import java.util.List;

public class ResponseData {
    public RootInfo rootInfo;
    public List<MoveInfo> moveInfos;
    public List<Float> policy;
    public List<Float> ownership;
    public int turnNumber;
    public int id;

    public static class RootInfo {
        public float scoreLead;
        public float scoreSelfplay;
        public float scoreStdev;
        public float utility;
        public float winrate;
        public int visits;
    }

    public static class MoveInfo {
        public float lcb;
        public String move;
        public int order;
        public int pvVisits;
        public float prior;
        public List<String> pv;
        public float scoreLead;
        public float scoreSelfplay;
        public float scoreStdev;
        public float utility;
        public float utilityLcb;
        public float winrate;
        public int visits;
        public List<Float> ownership;
    }
}
