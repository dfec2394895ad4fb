/*
 * Plain data holder with two public integer ad fields and no behavior.
 */
package com.zallevik.gogame.model;

public class AdModel {
    public int csj_ad;
    public int gdt_ad;
}
