/*
 * Mutable data describing a board analysis query; both list fields start as empty lists, so
 * callers can append moves and stones without null checks, while the other fields default to zero,
 * false or null until set.
 */
package com.zallevik.gogame.model;

import java.util.ArrayList;
import java.util.List;

public class AiData {
    public String id;
    public List<List<String>> moves = new ArrayList<>();
    public List<List<String>> initialStones = new ArrayList<>();
    public String rules;
    public float komi;
    public int boardXSize;
    public int boardYSize;
    public boolean includeOwnership;
    public boolean includeMovesOwnership;
    public boolean includePolicy;
    public int maxVisits;
}
