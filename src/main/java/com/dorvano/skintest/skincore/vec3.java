/*
 * Three-float vector used for colours throughout the skin analysis.
 */
package com.dorvano.skintest.skincore;

/**
 * A colour or value with three channels. add and mul change this vector in place.
 */
public class vec3 {
    public float r, g, b;

    /**
     * Returns this so that creating and setting chain, as in new vec3().initRGB(40, 120, 220).
     */
    public vec3 initRGB(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
        return this;
    }

    public void add(vec3 v) {
        r += v.r;
        g += v.g;
        b += v.b;
    }

    public void mul(float s) {
        r *= s;
        g *= s;
        b *= s;
    }

    /**
     * Euclidean length.
     */
    public double norm() {
        return Math.sqrt(r * r + g * g + b * b);
    }

    /**
     * Euclidean distance to v.
     */
    public double getDist(vec3 v) {
        // The differences are squared in float before the double square root; (3, 4, 0) to (0, 0,
        // 0) gives 5.
        float dr = r - v.r, dg = g - v.g, db = b - v.b;
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
