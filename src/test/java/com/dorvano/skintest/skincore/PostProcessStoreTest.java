/*
 * Feeds postProcessStore five hand-set regions and pins the adjusted colour, moisture and
 * uniformity scores and each recomputed total.
 */
package com.dorvano.skintest.skincore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class PostProcessStoreTest {

    @Test
    public void outliersAreSmoothedAndTotalsRecomputed() {
        float[] color = {5, 8, 7, 9, 2};               // one outlier, far from the median 7
        float[] moisture = {1, 0.5f, 9, 0.8f, 8};      // all five outliers; those below 1 move toward 6
        float[] uniformity = {0.2f, 0.4f, 0.6f, 0.3f, 0.1f}; // none reaches 1: they move toward 7.5
        ArrayList<SkinAnaProc> regions = new ArrayList<SkinAnaProc>();
        for (int i = 0; i < 5; i++) {
            SkinAnaProc proc = new SkinAnaProc();
            proc.score.colorScore = color[i];
            proc.score.moiScore = moisture[i];
            proc.score.uniScore = uniformity[i];
            // Pores, fine lines and stains are all 5, and the check below shows them left
            // unchanged.
            proc.score.holeScore = proc.score.groveScore = proc.score.stainScore = 5;
            regions.add(proc);
        }
        float[] alp = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
        // Moisture and uniformity get process and process2 of 0, yet their low scores still
        // change.
        float[] process = {0.5f, 0, 0, 0.5f, 0.5f, 0.5f};
        float[] process2 = {0.25f, 0, 0, 0.25f, 0.25f, 0.25f};
        float[] maxThres = {3, 3, 3, 3, 3, 3};
        float[] minThres = {1, 1, 1, 1, 1, 1};
        new computeResult().postProcessStore(regions, alp, process, process2, maxThres, minThres);

        // With alp 0.5, moisture below minThres 1 ends halfway to 6, so 0.5 becomes 3.25 and 0.8
        // becomes 3.4; uniformity ends halfway to 7.5, so 0.2 becomes 3.85.
        float[] colorWant = {6.5f, 7.25f, 7f, 7.8125f, 3.21875f};
        float[] moistureWant = {1, 3.25f, 9, 3.4f, 8};
        float[] uniformityWant = {3.85f, 3.95f, 4.05f, 3.9f, 3.8f};
        for (int i = 0; i < 5; i++) {
            SkinScore s = regions.get(i).score;
            assertEquals(colorWant[i], s.colorScore, 1e-5);
            assertEquals(moistureWant[i], s.moiScore, 1e-5);
            assertEquals(uniformityWant[i], s.uniScore, 1e-5);
            assertEquals(5, s.holeScore, 1e-5);
            assertEquals(0.2f * colorWant[i] + 0.1f * uniformityWant[i] + 0.1f * 5 + 0.2f * 5 + 0.2f * 5
                    + 0.2f * moistureWant[i], s.totalScore, 1e-5);
        }
    }
}
