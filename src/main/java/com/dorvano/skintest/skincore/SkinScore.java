package com.dorvano.skintest.skincore;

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
    public String postion = new String();

    public void ParseFromAttr(SkinAttr attr) {
        //current time
        scoreTime = System.currentTimeMillis() / 1000L;

        //map attributes to scores
        float minBright = 68;
        float maxBright = 376;
        float levels = 10.0f;
        // Linear map: minBright gives 0, maxBright gives 10, and the result is limited to 0..10.
        colorScore = levels * (attr.colorNorm - minBright) / (maxBright - minBright);
        colorScore = skinSisCommon.getMiddleNum(colorScore, 0, 10.0f);

        minBright = 3;
        maxBright = 0.8f;
        levels = 10;
        // Here min > max, so a smaller attribute scores higher: moisture 1.9 gives 10 * (1.9 - 3)
        // / (0.8 - 3) = 5.
        moiScore = levels * (attr.moisture - minBright) / (maxBright - minBright);
        moiScore = skinSisCommon.getMiddleNum(moiScore, 0, 10.0f);

        minBright = 4;
        maxBright = 0.8f;
        levels = 10;
        uniScore = levels * (attr.uniformity - minBright) / (maxBright - minBright);
        uniScore = skinSisCommon.getMiddleNum(uniScore, 0, 10.0f);

        minBright = 0.3f;
        maxBright = 0.03f;
        levels = 10;
        holeScore = levels * (attr.holes - minBright) / (maxBright - minBright);
        holeScore = skinSisCommon.getMiddleNum(holeScore, 0, 10.0f);

        minBright = 0.5f;
        maxBright = 0.1f;
        levels = 10;
        groveScore = levels * (attr.grove - minBright) / (maxBright - minBright);
        groveScore = skinSisCommon.getMiddleNum(groveScore, 0, 10.0f);

        minBright = 0.5f;
        maxBright = 0.1f;
        levels = 10;
        stainScore = levels * (attr.stainArea - minBright) / (maxBright - minBright);
        stainScore = skinSisCommon.getMiddleNum(stainScore, 0, 10.0f);

        float noiseThres = 3.5f;
        // noiseScore is a 0/1 flag, not a 0..10 score.
        noiseScore = attr.noise > noiseThres ? 1.0f : 0;

        // The weights sum to 1.0, so the total is a weighted average. noiseScore does not
        // contribute.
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
     * Must keep the same weights as computeScore, because it recomputes the total after individual
     * scores change.
     */
    public void computeTotalScore() {
        totalScore = (float) (colorScore * 0.2 + uniScore * 0.1 + groveScore * 0.1 + holeScore * 0.2 + stainScore * 0.2 + moiScore * 0.2);
    }
}
