/*
 * Pairs an integer type with a ResponseData payload and has no behavior.
 */
package com.zallevik.gogame.model;

public class EventMessage {
    public int type;
    public ResponseData data;

}
