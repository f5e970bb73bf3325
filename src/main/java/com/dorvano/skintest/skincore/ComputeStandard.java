/*
 * Builds the ScoreStandard that SkinScore.computeScore maps attributes through.
 */
package com.dorvano.skintest.skincore;

/**
 * Chooses the score standard by the picture's brightness.
 */
public class ComputeStandard {

    /**
     * The ranges of SkinScore.ParseFromAttr. A dim picture (brightness above 0 and below 80) gets
     * the colour breakpoints times 0.8, so dim light does not score skin darker.
     */
    public ScoreStandard computeStandard(float brightness) {
        // Both ends are excluded, so brightness 0 and 80 keep factor 1, while brightness 50 gives
        // colour breakpoints 54.4 and 300.8.
        float colorFactor = (brightness > 0 && brightness < 80) ? 0.8f : 1.0f;
        // One levels array is shared by all six attributes, so each maps its two breakpoints to
        // scores 0 and 10.
        float[] levels = {0, 10};
        ScoreStandard standard = new ScoreStandard();
        standard.colorValueArr = new float[]{68 * colorFactor, 376 * colorFactor};
        standard.colorLevelArr = levels;
        // From moisture on, the breakpoints fall, so the larger value scores 0: moisture 3 scores
        // 0, 0.8 scores 10 and 1.9 scores 5.
        standard.moiValueArr = new float[]{3, 0.8f};
        standard.moiLevelArr = levels;
        standard.uniValueArr = new float[]{4, 0.8f};
        standard.uniLevelArr = levels;
        standard.holeValueArr = new float[]{0.3f, 0.03f};
        standard.holeLevelArr = levels;
        standard.groveValueArr = new float[]{0.5f, 0.1f};
        standard.groveLevelArr = levels;
        standard.stainValueArr = new float[]{0.5f, 0.1f};
        standard.stainLevelArr = levels;
        return standard;
    }
}
