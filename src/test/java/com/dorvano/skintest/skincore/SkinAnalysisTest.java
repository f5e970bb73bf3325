/*
 * Runs the whole single-region analysis on generated skin squares and checks the attributes,
 * scores, result images and freeing that computeResult and SkinAnaProc produce. Spotted and
 * unspotted squares show which scores fall with spots, the cheek labels show the corners left out,
 * and odd-shaped patches show that non-square regions are handled whole.
 */
package com.dorvano.skintest.skincore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SkinAnalysisTest {

    /** A 240 px skin-toned square with a little noise and dark spots centred at the given {x, y}. */
    static Bitmap skin(int[]... spots) {
        // Fixed seed, so calls with the same spots yield the same bitmap; the noise is -3 to 3 in
        // every channel.
        Random random = new Random(7);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                int d = random.nextInt(7) - 3;
                int color = Color.rgb(222 + d, 170 + d, 140 + d);
                for (int[] spot : spots) {
                    // Each spot is a disc of radius 4 with squared distance up to 16, which is 49
                    // pixels.
                    if ((x - spot[0]) * (x - spot[0]) + (y - spot[1]) * (y - spot[1]) <= 16) {
                        color = Color.rgb(180, 125, 100);
                    }
                }
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    static computeResult analyse(Bitmap bitmap, String posStr) {
        // The same whole-square rectangle fills all three slots, and brightness 128 keeps the
        // undimmed colour standard.
        Rect rect = new Rect(0, 0, 240, 240);
        computeResult result = new computeResult();
        result.setOriImage(bitmap, 128);
        assertEquals(Err.SUCC_NO_ERROR, result.computeResult(rect, rect, rect, posStr));
        return result;
    }

    @Test
    public void regionIsAnalysedIntoAttributesScoresAndImages() {
        int[][] spots = new int[64][];
        for (int i = 0; i < 64; i++) {
            // An 8x8 grid of spots 30 px apart, with centres from 15 to 225.
            spots[i] = new int[]{15 + 30 * (i % 8), 15 + 30 * (i / 8)};
        }
        Bitmap spottedBitmap = skin(spots);
        computeResult clean = analyse(skin(), "");
        computeResult spotted = analyse(spottedBitmap, "");

        SkinAnaProc proc = spotted.skinAnaProc;
        // Result images keep the region's full 240 px size.
        assertEquals(240, proc.attr.stainImg.w);
        assertEquals(240, proc.attr.moisImg.h);
        // The range brackets the length of the base colour (222, 170, 140), about 313.
        assertTrue(proc.attr.colorNorm > 300 && proc.attr.colorNorm < 360);
        assertTrue(proc.attr.stainArea > clean.skinAnaProc.attr.stainArea);
        assertTrue(proc.score.stainScore < clean.skinAnaProc.score.stainScore);
        assertTrue(proc.score.uniScore < clean.skinAnaProc.score.uniScore);
        assertTrue(proc.score.holeScore < clean.skinAnaProc.score.holeScore);
        SkinScore s = proc.score;
        // Every attribute score lands between 0 and 10, the ends of the standard's levels.
        for (float score : new float[]{s.colorScore, s.moiScore, s.uniScore, s.holeScore, s.groveScore, s.stainScore}) {
            assertTrue(score >= 0 && score <= 10);
        }
        assertEquals(0.2f * s.colorScore + 0.1f * s.uniScore + 0.1f * s.groveScore + 0.2f * s.holeScore
                + 0.2f * s.stainScore + 0.2f * s.moiScore, s.totalScore, 1e-4);

        // free recycles the bitmap given to setOriImage; freeAll then drops the source pixels.
        spotted.free();
        assertTrue(spottedBitmap.isRecycled());
        proc.freeAll();
        assertNull(proc.src.pixels);
    }

    @Test
    public void wideAndTallRegionsAreAnalysedWhole() {
        for (int[] size : new int[][]{{8, 24}, {24, 8}}) {
            SkinAnaProc proc = new SkinAnaProc();
            // create takes rows, then columns, as the grey image below shows, so {8, 24} is a wide
            // patch and {24, 8} a tall one.
            proc.src.create(size[0], size[1], 3);
            for (int i = 0; i < size[0]; i++) {
                for (int j = 0; j < size[1]; j++) {
                    proc.src.set(i, j, new vec3().initRGB(222, 170, 140));
                }
            }
            proc.ComputeProcNoCard();
            // an even patch: every smoothing equals the grey, and the colour is the calibrated one
            assertEquals(0, proc.attr.noise, 1e-3);
            assertEquals(proc.srcCali.get(0, 0).g, proc.attr.color.g, 1e-3);
            // Read at the far corner, the last row and column of the patch.
            float grey = proc.lMap.get(size[0] - 1, size[1] - 1).r;
            assertEquals(grey, proc.attr.uniformImg.get(size[0] - 1, size[1] - 1).r, 1e-3);
        }
    }

    @Test
    public void cheeksLeaveOutTheirFarCorner() {
        // one spot in the bottom-right corner (left cheek's far corner), one in the top-right (right cheek's)
        Bitmap bitmap = skin(new int[]{215, 215}, new int[]{228, 10});
        float whole = analyse(bitmap, "").skinAnaProc.attr.stainArea;
        float leftCheek = analyse(bitmap, "左面颊").skinAnaProc.attr.stainArea;
        float rightCheek = analyse(bitmap, "右面颊").skinAnaProc.attr.stainArea;
        // Each cheek label drops one of the two spots, so its area stays positive but below the
        // whole-square run, and the two labels give different areas.
        assertTrue(leftCheek > 0 && leftCheek < whole);
        assertTrue(rightCheek > 0 && rightCheek < whole);
        assertTrue(leftCheek != rightCheek);
    }

    @Test
    public void resultImagesShowAsBitmaps() {
        SkinAttr attr = analyse(skin(new int[]{100, 100}), "").skinAnaProc.attr;
        // Pixels of the pore image come out grey, equal in all channels.
        int hole = attr.holeImg.getUIImage().getPixel(120, 120);
        assertEquals(Color.red(hole), Color.green(hole));
        assertEquals(Color.red(hole), Color.blue(hole));
        int mois = attr.moisImg.getUIImage().getPixel(120, 120);
        // Pixels of the moisture image come out with more blue than red.
        assertTrue(Color.blue(mois) > Color.red(mois));

        img grey = new img();
        // 2 rows by 3 columns with one channel; set(1, 2) is row 1, column 2, so it shows as grey
        // 200 at x 2, y 1.
        grey.create(2, 3, 1);
        grey.set(1, 2, 200f);
        Bitmap bitmap = grey.getUIImage();
        assertEquals(3, bitmap.getWidth());
        assertEquals(Color.rgb(200, 200, 200), bitmap.getPixel(2, 1));
    }
}
