/*
 * Filled by ComputeStandard and read by SkinScore.computeScore; each value array pairs index by
 * index with its level array.
 */
package com.dorvano.skintest.skincore;

/**
 * Breakpoints (ValueArr) and the scores they map to (LevelArr) of each skin attribute.
 */
public class ScoreStandard {
    public float[] colorValueArr, colorLevelArr;
    public float[] moiValueArr, moiLevelArr;
    public float[] uniValueArr, uniLevelArr;
    public float[] holeValueArr, holeLevelArr;
    public float[] groveValueArr, groveLevelArr;
    public float[] stainValueArr, stainLevelArr;
}
