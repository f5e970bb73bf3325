/*
 * Checks SkinScore: the fixed ranges of ParseFromAttr, that computeStandard reproduces them except
 * for colour in dim light, and how the skinSisCommon interpolators treat values between and beyond
 * their breakpoints.
 */
package com.dorvano.skintest.skincore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkinScoreTest {

    static SkinAttr attr(float colorNorm) {
        SkinAttr attr = new SkinAttr();
        attr.colorNorm = colorNorm;
        attr.moisture = 1.9f;
        attr.uniformity = 2.4f;
        attr.holes = 0.165f;
        attr.grove = 0.7f;
        attr.stainArea = 0.05f;
        attr.noise = 4;
        return attr;
    }

    @Test
    public void fixedRangesMapAttributesToScores() {
        SkinScore score = new SkinScore();
        score.ParseFromAttr(attr(222));
        assertEquals(5, score.colorScore, 1e-4);
        assertEquals(5, score.moiScore, 1e-4);
        assertEquals(5, score.uniScore, 1e-4);
        assertEquals(5, score.holeScore, 1e-4);
        assertEquals(0, score.groveScore, 1e-4);
        assertEquals(10, score.stainScore, 1e-4);
        assertEquals(1, score.noiseScore, 0);
        // 0.2*5 + 0.1*5 + 0.1*0 + 0.2*5 + 0.2*10 + 0.2*5 = 5.5.
        assertEquals(1 + 0.5f + 0 + 1 + 2 + 1, score.totalScore, 1e-4);
    }

    @Test
    public void brightnessChoosesTheStandard() {
        SkinScore fixed = new SkinScore();
        fixed.ParseFromAttr(attr(222));
        // 0 and 80 both fall outside the open dim range, so like 128 they match the fixed ranges.
        for (float brightness : new float[]{0, 80, 128}) {
            SkinScore score = new SkinScore();
            score.computeScore(attr(222), new ComputeStandard().computeStandard(brightness));
            assertEquals(fixed.colorScore, score.colorScore, 1e-4);
            assertEquals(fixed.moiScore, score.moiScore, 1e-4);
            assertEquals(fixed.uniScore, score.uniScore, 1e-4);
            assertEquals(fixed.holeScore, score.holeScore, 1e-4);
            assertEquals(fixed.groveScore, score.groveScore, 1e-4);
            assertEquals(fixed.stainScore, score.stainScore, 1e-4);
            assertEquals(fixed.totalScore, score.totalScore, 1e-4);
        }
        SkinScore dim = new SkinScore();
        dim.computeScore(attr(222), new ComputeStandard().computeStandard(50));
        // Dim light scales the colour ends to 54.4 and 300.8, so 222 scores 10 * 167.6 / 246.4,
        // about 6.80.
        assertEquals(10 * (222 - 54.4f) / (300.8f - 54.4f), dim.colorScore, 1e-4);
        assertEquals(fixed.moiScore, dim.moiScore, 1e-4);
    }

    @Test
    public void interpolationEnds() {
        float[] levels = {0, 4, 10};
        // Rising breakpoints: at or below the first, the score is the first level, 0; 25 lies
        // halfway from 20 to 30, giving 4 + 0.5 * 6 = 7.
        assertEquals(0, skinSisCommon.calculateColor(new float[]{10, 20, 30}, levels, 10), 0);
        assertEquals(0, skinSisCommon.calculateColor(new float[]{10, 20, 30}, levels, 5), 0);
        assertEquals(4, skinSisCommon.calculateColor(new float[]{10, 20, 30}, levels, 20), 0);
        assertEquals(7, skinSisCommon.calculateColor(new float[]{10, 20, 30}, levels, 25), 1e-5);
        assertEquals(10, skinSisCommon.calculateColor(new float[]{10, 20, 30}, levels, 30), 0);
        assertEquals(10, skinSisCommon.calculateColor(new float[]{10, 20, 30}, levels, 99), 0);

        // Falling breakpoints: 25 lies halfway from 30 to 20, giving 0 + 0.5 * 4 = 2; 10 and below
        // give 10.
        assertEquals(0, skinSisCommon.calculateNotColor(new float[]{30, 20, 10}, levels, 30), 0);
        assertEquals(0, skinSisCommon.calculateNotColor(new float[]{30, 20, 10}, levels, 99), 0);
        assertEquals(2, skinSisCommon.calculateNotColor(new float[]{30, 20, 10}, levels, 25), 1e-5);
        assertEquals(4, skinSisCommon.calculateNotColor(new float[]{30, 20, 10}, levels, 20), 0);
        assertEquals(10, skinSisCommon.calculateNotColor(new float[]{30, 20, 10}, levels, 10), 0);
        assertEquals(10, skinSisCommon.calculateNotColor(new float[]{30, 20, 10}, levels, 1), 0);

        // five falling breakpoints: the ends follow their direction
        float[] falling = {40, 30, 20, 10, 0};
        float[] fiveLevels = {0, 2.5f, 5, 7.5f, 10};
        // 45 lies beyond the first breakpoint and scores 0; 35 is halfway from 40 to 30, giving
        // 1.25; -5, beyond the last, gives 10.
        assertEquals(0, skinSisCommon.NoCardcalculateColor(falling, fiveLevels, 45), 0);
        assertEquals(1.25f, skinSisCommon.NoCardcalculateColor(falling, fiveLevels, 35), 1e-5);
        assertEquals(10, skinSisCommon.NoCardcalculateColor(falling, fiveLevels, -5), 0);
    }
}
