/*
 * Serializable base carrying an integer message type, a result code and a text message.
 */
package com.zallevik.gogame.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    public int type;
    public int code;
    public String msg;
}
