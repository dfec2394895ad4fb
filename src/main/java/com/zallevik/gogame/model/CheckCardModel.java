/*
 * Adds no fields to BaseModel and only provides a distinct type name.
 */
package com.zallevik.gogame.model;

public class CheckCardModel extends BaseModel{
}
