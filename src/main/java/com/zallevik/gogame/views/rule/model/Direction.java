/*
 * Way the liberty search arrived at a stone; NONE starts a search.
 */
package com.zallevik.gogame.views.rule.model;

/**
 * 功能:4个方向枚举
 *
 */
public enum Direction {
	NONE, UP, DOWN, LEFT, RIGHT;

}
