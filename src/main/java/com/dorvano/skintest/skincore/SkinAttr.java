package com.dorvano.skintest.skincore;

public class SkinAttr {
    //1.color: average color
    public vec3 color;
    public float colorNorm;

    //2.skin moisture
    public float moisture;
    public img moisImg = new img();

    //3.skin uniformity
    public float uniformity;
    public img uniformImg;

    //4.skin texture holes
    public float holes;
    public img holeImg;

    //5.skin groove
    public float grove;
    public img groveImg;

    //6.skin stain
    public float stainDegree;
    public float stainArea;
    public img stainImg;

    //7.skin noise
    public float noise;

    /**
     * Every result image is allocated up front, so the Cpt methods only need to call create on it.
     */
    public SkinAttr() {
        uniformImg = new img();
        holeImg = new img();
        groveImg = new img();
        stainImg = new img();
    }
}
