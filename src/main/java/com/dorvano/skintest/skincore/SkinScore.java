/*
 * Holds per-attribute skin scores, a total and a timestamp. Both scoring methods map SkinAttr
 * values to scores, stamp the time and weight six of the scores into totalScore. ParseFromAttr
 * uses fixed linear ranges, while computeScore uses lookup tables from a ScoreStandard. The noise
 * score is a 0/1 flag outside the total. postion is read by SkinAnaProc to pick cheek masking, so
 * it must be set before analysis runs.
 */
package com.dorvano.skintest.skincore;

/**
 * Scores are plain public fields, so callers may change them and then call computeTotalScore.
 */
public class SkinScore {
    public float totalScore;

    //1.clearness
    public float colorScore;

    //2.moisturecontent
    public float moiScore;

    //3.uniformity
    public float uniScore;

    //4.holes number
    public float holeScore;

    //5.grove
    public float groveScore;

    //6.dark and scar
    public float stainScore;

    //7.noise
    public float noiseScore;

    //8.pictureBrightness
    public float picBrightness;

    //9.scoreTime
    public double scoreTime;

    //measured face position, e.g. 左面颊 / 右面颊
    public String postion = "";

    /**
     * Time is whole seconds, since division by 1000L drops the milliseconds before storing.
     */
    public void ParseFromAttr(SkinAttr attr) {
        //current time
        scoreTime = System.currentTimeMillis() / 1000L;

        //map attributes to scores
        float zeroScoreValue = 68;
        float fullScoreValue = 376;
        float levels = 10.0f;
        // Linear map: zeroScoreValue gives 0, fullScoreValue gives 10, and the result is limited to
        // 0..10.
        colorScore = levels * (attr.colorNorm - zeroScoreValue) / (fullScoreValue - zeroScoreValue);
        colorScore = skinSisCommon.getMiddleNum(colorScore, 0, 10.0f);

        zeroScoreValue = 3;
        fullScoreValue = 0.8f;
        levels = 10;
        // Here zeroScoreValue > fullScoreValue, so a smaller attribute scores higher: moisture 1.9
        // gives 10 * (1.9 - 3) / (0.8 - 3) = 5.
        moiScore = levels * (attr.moisture - zeroScoreValue) / (fullScoreValue - zeroScoreValue);
        moiScore = skinSisCommon.getMiddleNum(moiScore, 0, 10.0f);

        // Same decreasing map as moisture: uniformity 2.4 gives 10*(2.4-4)/(0.8-4) = 5.
        zeroScoreValue = 4;
        fullScoreValue = 0.8f;
        levels = 10;
        uniScore = levels * (attr.uniformity - zeroScoreValue) / (fullScoreValue - zeroScoreValue);
        uniScore = skinSisCommon.getMiddleNum(uniScore, 0, 10.0f);

        // Holes 0.165 gives 10*(0.165-0.3)/(0.03-0.3) = 5; below 0.03 stays at 10.
        zeroScoreValue = 0.3f;
        fullScoreValue = 0.03f;
        levels = 10;
        holeScore = levels * (attr.holes - zeroScoreValue) / (fullScoreValue - zeroScoreValue);
        holeScore = skinSisCommon.getMiddleNum(holeScore, 0, 10.0f);

        zeroScoreValue = 0.5f;
        fullScoreValue = 0.1f;
        levels = 10;
        groveScore = levels * (attr.grove - zeroScoreValue) / (fullScoreValue - zeroScoreValue);
        groveScore = skinSisCommon.getMiddleNum(groveScore, 0, 10.0f);

        zeroScoreValue = 0.5f;
        fullScoreValue = 0.1f;
        levels = 10;
        stainScore = levels * (attr.stainArea - zeroScoreValue) / (fullScoreValue - zeroScoreValue);
        stainScore = skinSisCommon.getMiddleNum(stainScore, 0, 10.0f);

        float noiseThres = 3.5f;
        // 1 only when noise exceeds 3.5; it doesn't enter the total.
        noiseScore = attr.noise > noiseThres ? 1.0f : 0;

        // The weights sum to 1.0, so the total stays in 0..10 when each part does.
        totalScore = (float) (colorScore * 0.2 + uniScore * 0.1f + groveScore * 0.1f + holeScore * 0.2f + stainScore * 0.2f + moiScore * 0.2f);
    }

    //NoCard
    public void computeScore(SkinAttr attr, ScoreStandard scoreStandard) {
        //current time
        scoreTime = System.currentTimeMillis() / 1000L;

        //map attributes to scores
        colorScore = skinSisCommon.calculateColor(scoreStandard.colorValueArr, scoreStandard.colorLevelArr, attr.colorNorm);
        uniScore = skinSisCommon.calculateNotColor(scoreStandard.uniValueArr, scoreStandard.uniLevelArr, attr.uniformity);
        groveScore = skinSisCommon.calculateNotColor(scoreStandard.groveValueArr, scoreStandard.groveLevelArr, attr.grove);
        holeScore = skinSisCommon.calculateNotColor(scoreStandard.holeValueArr, scoreStandard.holeLevelArr, attr.holes);
        stainScore = skinSisCommon.calculateNotColor(scoreStandard.stainValueArr, scoreStandard.stainLevelArr, attr.stainArea);
        moiScore = skinSisCommon.calculateNotColor(scoreStandard.moiValueArr, scoreStandard.moiLevelArr, attr.moisture);

        float noiseThres = 3.5f;
        noiseScore = attr.noise > noiseThres ? 1.0f : 0;

        totalScore = (float) (colorScore * 0.2 + uniScore * 0.1 + groveScore * 0.1 + holeScore * 0.2 + stainScore * 0.2 + moiScore * 0.2);
    }

    /**
     * Uses the same weights as the two scoring methods, for recomputing after scores are changed
     * directly.
     */
    public void computeTotalScore() {
        totalScore = (float) (colorScore * 0.2 + uniScore * 0.1 + groveScore * 0.1 + holeScore * 0.2 + stainScore * 0.2 + moiScore * 0.2);
    }
}
