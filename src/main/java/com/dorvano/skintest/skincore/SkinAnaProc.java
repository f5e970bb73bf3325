/*
 * Turns a cropped skin photo into skin attribute values and scores. ComputeNoCard stores the
 * brightness and crop in src, then ComputeProcNoCard runs a fixed chain. First it recolours src
 * into srcCali, then derives a gray map lMap and four box-smoothed copies of it by summed area
 * table. Next the Cpt methods compare those copies to fill attr, and finally score is computed
 * from attr. Each step reads fields written by the previous one, so the chain's order must hold;
 * score.postion selects cheek-region masking in several steps.
 */
package com.dorvano.skintest.skincore;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * <p/>
 * skin analysis processor
 */
public class SkinAnaProc {
    /**
     * Cropped input; every loop takes its height and width from here, so the other images are
     * created at this size.
     */
    public img src;        //source image

    /**
     * Recoloured copy of src written by CalibrateSkinColorNoCard; gray map and average colour are
     * read from it, not from src.
     */
    public img srcCali;

    /**
     * Single-channel gray intensity of srcCali, filled by FrequencyDecompose and read by
     * CptMoisture and CptNoise.
     */
    img lMap;

    img smNoise;  //smooth image by radius freq0
    img smHole;   //smooth image by radius freq1
    img smGrove;  //smooth image by radius freq2
    img smStain;  //smooth image by radius freq3

    public SkinAttr attr;        //various skin attributes
    public SkinScore score;        //various skin score

    /**
     * Only forwarded to ComputeStandard to pick the scoring tables.
     */
    float picBrightness;

    /**
     * Supplies the four smoothing radii and the colour used for the moisture display image.
     */
    ComputationParam cParam = new ComputationParam();     //computation parameter

    /**
     * Every image starts empty; they get pixel storage only from the create calls made during the
     * processing chain.
     */
    public SkinAnaProc() {
        src = new img();
        srcCali = new img();

        lMap = new img();
        smNoise = new img();
        smGrove = new img();
        smHole = new img();
        smStain = new img();

        attr = new SkinAttr();
        score = new SkinScore();
    }

    /**
     * free memory
     */
    public void freeAll() {
        src.freeImg();
        srcCali.freeImg();

        lMap.freeImg();
        smNoise.freeImg();
        smGrove.freeImg();
        smHole.freeImg();
        smStain.freeImg();

        // Only asks the JVM to collect; the freed image buffers may be reclaimed later.
        System.gc();
    }

    /**
     * prepare source image from the cropped bitmap and run the analysis
     * <p/>
     *
     * @param bitmap       source image: bitmap
     * @param cropRect     crop area of the bitmap
     * @param computeWidth image computeWidth
     * @param brightness   picture brightness
     */
    public Err ComputeNoCard(Bitmap bitmap, Rect cropRect, float computeWidth, float brightness) {
        picBrightness = brightness;
        // A fresh img replaces any earlier source, so repeated calls on one processor don't crop
        // into the previous image.
        src = new img();
        src.NoCardImageCrop(bitmap, cropRect, computeWidth);

        return ComputeProcNoCard();
    }

    /**
     * get smooth image pixel value of a certain window
     * <p/>
     *
     * @param sat   image gray intensity summed area table
     * @param xmin  left boundary of window
     * @param ymin  up boundary of window
     * @param xmax  right boundary of window
     * @param ymax  down boundary of window
     * @return smooth   image gray intensity
     */
    float GetSATValue(img sat, int xmin, int ymin, int xmax, int ymax) {
        // Averages an inclusive box from four corner lookups; callers pass rows as x and columns
        // as y. Branches skip the corners at index -1 when the box touches row 0 or column 0.
        // Example: rows 2..4, cols 3..5 take S(4,5)+S(1,2)-S(4,2)-S(1,5), divided by 3*3=9.
        float sum = 0.0f;
        if (xmin == 0 && ymin == 0) {
            sum = sat.get(xmax, ymax).r;
        } else if (xmin == 0 && ymin != 0) {
            sum = sat.get(xmax, ymax).r - sat.get(xmax, ymin - 1).r;
        } else if (xmin != 0 && ymin == 0) {
            sum = sat.get(xmax, ymax).r - sat.get(xmin - 1, ymax).r;
        } else {
            sum = sat.get(xmax, ymax).r + sat.get(xmin - 1, ymin - 1).r - sat.get(xmax, ymin - 1).r - sat.get(xmin - 1, ymax).r;
        }

        // The divisor is the clipped box size, so boxes cut by the image edge average only the
        // pixels that remain.
        return sum / (xmax - xmin + 1) / (ymax - ymin + 1);
    }

    /**
     * frequency decompose
     * <p/>
     *
     * @return error code
     */
    Err FrequencyDecompose() {
        //convert to gray intensity lMap
        lMap.create(src.h, src.w, 1);
        // Reads srcCali, so calibration must already have run. Dividing the colour norm by sqrt(3)
        // keeps a gray pixel (v,v,v) at v, assuming norm is the Euclidean length.
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                vec3 rgb = srcCali.get(i, j);
                lMap.set(i, j, (float) (rgb.norm() / Math.sqrt(3.0)));
            }
        }

        //1.compute summed area table of L map
        img sat = new img();
        // Each entry becomes the sum of lMap over rows 0..i and columns 0..j. Adding the entries
        // above and to the left counts their overlap twice, so the upper-left entry is subtracted
        // once.
        sat.create(src.h, src.w, 1);
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                float br = lMap.get(i, j).r;

                // First row and first column have no neighbour above or to the left, so they just
                // extend a running sum.
                if (i == 0) {
                    if (j == 0)
                        sat.set(i, j, br);
                    else
                        sat.set(i, j, sat.get(i, j - 1).r + br);
                } else {
                    if (j == 0)
                        sat.set(i, j, sat.get(i - 1, j).r + br);
                    else
                        sat.set(i, j, sat.get(i - 1, j).r + sat.get(i, j - 1).r - sat.get(i - 1, j - 1).r + br);
                }
            }
        }

        //sample radius
        int radius0 = cParam.freq0;
        // A radius r gives a box of side 2r+1 before clipping.
        int radius1 = cParam.freq1;
        int radius2 = cParam.freq2;
        int radius3 = cParam.freq3;

        //generate smooth image
        smNoise.create(src.h, src.w, 1);
        // One blurred map per radius; differences between two of them isolate the detail band each
        // Cpt method measures.
        smHole.create(src.h, src.w, 1);
        smGrove.create(src.h, src.w, 1);
        smStain.create(src.h, src.w, 1);

        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                // Boxes are clamped to the image; with radius 3 at pixel (1,1) the box covers rows
                // 0..4 and columns 0..4, i.e. 25 pixels.
                float satValue0 = GetSATValue(sat,
                        Math.max(i - radius0, 0), Math.max(j - radius0, 0),
                        Math.min(i + radius0, src.h - 1), Math.min(j + radius0, src.w - 1));
                float satValue1 = GetSATValue(sat,
                        Math.max(i - radius1, 0), Math.max(j - radius1, 0),
                        Math.min(i + radius1, src.h - 1), Math.min(j + radius1, src.w - 1));
                float satValue2 = GetSATValue(sat,
                        Math.max(i - radius2, 0), Math.max(j - radius2, 0),
                        Math.min(i + radius2, src.h - 1), Math.min(j + radius2, src.w - 1));
                float satValue3 = GetSATValue(sat,
                        Math.max(i - radius3, 0), Math.max(j - radius3, 0),
                        Math.min(i + radius3, src.h - 1), Math.min(j + radius3, src.w - 1));

                smNoise.set(i, j, satValue0);
                smHole.set(i, j, satValue1);
                smGrove.set(i, j, satValue2);
                smStain.set(i, j, satValue3);
            }
        }

        return Err.SUCC_NO_ERROR;
    }

    /**
     * calculate average skin color
     * <p/>
     */
    void CptAvgColor() {
        // Mean colour of srcCali over all pixels; colorNorm then feeds the colour score.
        attr.color = new vec3();
        attr.color.initRGB(0, 0, 0);
        int cnt = 0;
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                //sum color
                attr.color.add(srcCali.get(i, j));
                cnt++;
            }
        }
        // With an empty image cnt is 0, so the factor is infinite and the colour becomes NaN.
        attr.color.mul(1.0f / cnt);
        attr.colorNorm = (float) attr.color.norm();
    }

    /**
     * calculate smoothness
     * 计算皮肤平滑度
     *
     * @param flag     0: left cheek, 1: right cheek, other: whole image
     * @param ratio
     * @param rowRatio
     */
    void ComputeSmoothness(int flag, float ratio, float rowRatio) {
        // Tiles the image in 16x16 blocks; edge blocks are trimmed, so width 40 gives column spans
        // 0-16, 16-32 and 32-40.
        int blocksize = 16;
        float sumSmoothness = 0.0f;
        int cnt = 0;
        for (int m = 0; m < Math.ceil((double) src.h / (double) blocksize); m++) {
            for (int n = 0; n < Math.ceil((double) src.w / (double) blocksize); n++) {
                int blockTop = m * blocksize;
                int blockDown = Math.min(src.h, blockTop + blocksize);
                int blockLeft = n * blocksize;
                int blockRight = Math.min(src.w, blockLeft + blocksize);
                // Flag 0 keeps only blocks that pass two left-cheek bounds, flag 1 two other
                // bounds, and any other flag keeps every block. Example for flag 0, ratio 0.5,
                // rowRatio 0.25, width 100: a block is dropped when right+down exceeds 150 or
                // right exceeds 75.
                if ((flag != 0 || !(blockRight + blockDown > src.w * (2.0f - ratio)) && !((1.0f - rowRatio) * src.w < blockRight))
                        && (flag != 1 || !(blockDown - blockLeft > (1.0f - ratio) * src.w) && !(rowRatio * src.w > blockLeft))) {
                    // Block mean of smNoise; the next loop sums each pixel's distance from it,
                    // then divides by pixel count and 255.
                    vec3 skinColorNorm = new vec3();
                    skinColorNorm.initRGB(0, 0, 0);
                    for (int i = blockTop; i < blockDown; i++) {
                        for (int j = blockLeft; j < blockRight; j++) {
                            skinColorNorm.add(smNoise.get(i, j));
                        }
                    }
                    skinColorNorm.mul(1.0f / ((blockDown - blockTop) * (blockRight - blockLeft)));
                    float blockSmoothness = 0;
                    for (int i = blockTop; i < blockDown; i++) {
                        for (int j = blockLeft; j < blockRight; j++) {
                            blockSmoothness += skinColorNorm.getDist(smNoise.get(i, j));
                        }
                    }
                    blockSmoothness = blockSmoothness / ((blockDown - blockTop) * (blockRight - blockLeft) * 255);
                    // Blocks at or above 0.03 are left out of the average; if none remain, 0.03 is
                    // used. The result becomes attr.moisture.
                    if (blockSmoothness < 0.03) {
                        sumSmoothness += blockSmoothness;
                        cnt++;
                    }
                }
            }
        }
        if (cnt > 0) {
            sumSmoothness = sumSmoothness / cnt;
        } else {
            sumSmoothness = 0.03f;
        }
        attr.moisture = sumSmoothness;
    }

    /**
     * calculate skin moisture
     * <p/>
     */
    void CptMoisture() {
        //calculate gray intensity average
        float skinColorNorm = 0.0f;
        // Mean gray level over the whole image; here j walks rows and i walks columns.
        for (int j = 0; j < src.h; j++) {
            for (int i = 0; i < src.w; i++) {
                skinColorNorm += lMap.get(j, i).r;
            }
        }
        skinColorNorm /= src.h * src.w;

        //calculate moisture image
        attr.moisImg.create(src.h, src.w, 3);
        float sum = 0.0f;
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                float smGroveVal = smGrove.get(i, j).r;
                float smNoiseVal = smNoise.get(i, j).r;
                float mois = smNoiseVal - smGroveVal;
                if (mois > 2) sum += mois;

                float weight = lMap.get(i, j).r / skinColorNorm;
                vec3 moisColor = new vec3();
                moisColor.initRGB(cParam.blueColor.r, cParam.blueColor.g, cParam.blueColor.b);
                moisColor.mul(weight);
                moisColor.r = skinSisCommon.getMiddleNum(moisColor.r, 0, 255);
                moisColor.g = skinSisCommon.getMiddleNum(moisColor.g, 0, 255);
                moisColor.b = skinSisCommon.getMiddleNum(moisColor.b, 0, 255);
                attr.moisImg.set(i, j, moisColor);
            }
        }
        // Only these two position strings trigger cheek masking; any other value measures the
        // whole image.
        if (score.postion.equals("左面颊")) {
            ComputeSmoothness(0, 0.5f, 0.25f);
        } else if (score.postion.equals("右面颊")) {
            ComputeSmoothness(1, 0.5f, 0.25f);
        } else {
            ComputeSmoothness(2, 0, 0);
        }
    }

    /**
     * calculate skin uniformity
     */
    void CptUniformity() {
        //calcuate gray intensity average
        float skinColorNorm = 0.0f;
        // Uses the mean of the widest blur as the display baseline.
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                skinColorNorm += smStain.get(i, j).r;
            }
        }
        skinColorNorm /= src.h * src.w;

        //construct image for showing
        attr.uniformImg.create(src.h, src.w, 1);
        float sum = 0.0f;
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                float smGroveVal = smGrove.get(i, j).r;
                float smStainVal = smStain.get(i, j).r;
                float stainDegree = smGroveVal - smStainVal;
                // Display value is the baseline plus ten times the band difference, kept within
                // 0..255. Mean 150 with difference -3 shows 120.
                float showV = skinSisCommon.getMiddleNum(skinColorNorm + stainDegree * 10, 0, 255);
                attr.uniformImg.set(i, j, showV);
                // The pixel is drawn before this test, so masked pixels still appear in the image
                // but are left out of the sum. The left test uses integer (i+j)/2, the right test
                // j-i.
                if (score.postion.equals("左面颊")) {
                    if ((i + j) / 2 >= src.w * 0.75)
                        continue;
                } else if (score.postion.equals("右面颊")) {
                    if (j - i >= src.w * 0.75)
                        continue;
                }
                // Differences larger than 100 in magnitude are dropped rather than capped.
                if (Math.abs(stainDegree) <= 100)
                    sum += Math.abs(stainDegree);
            }
        }
        // Divides by the full image area even when cheek pixels were skipped.
        attr.uniformity = sum / (src.h * src.w);
    }

    /**
     * calculate skin texture holes
     */
    void CptHoles() {
        //construct image for showing
        attr.holeImg.create(src.h, src.w, 1);
        float sum = 0;
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                float smGroveVal = smGrove.get(i, j).r;
                float smHoleVal = smHole.get(i, j).r;
                // The band difference must exceed 4 to count. Surviving values are scaled by 50,
                // and nonzero ones are pushed into 64..192. A difference of 4.5 gives 25, which
                // rises to 64; a difference of 10 gives 500, which falls to 255 and then 192.
                float holes = smGroveVal - smHoleVal - 4.0f;
                if (holes < 0) holes = 0;
                holes = skinSisCommon.getMiddleNum(holes * 50, 0, 255);
                if (holes != 0) {
                    holes = skinSisCommon.getMiddleNum(holes, 64, 192);
                }
                attr.holeImg.set(i, j, holes);
                if (score.postion.equals("左面颊")) {
                    if ((i + j) / 2 >= src.w * 0.75)
                        continue;
                } else if (score.postion.equals("右面颊")) {
                    if (j - i >= src.w * 0.75)
                        continue;
                }
                // Counts pixels, not strength, so attr.holes is the fraction of image pixels
                // marked as holes.
                if (holes > 0) sum += 1.0f;
            }
        }
        attr.holes = sum / smNoise.h / smNoise.w;
    }

    /**
     * calculate skin groove
     */
    void CptGrove() {
        attr.groveImg.create(src.h, src.w, 1);
        float sum = 0;
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                float smGroveVal = smGrove.get(i, j).r;
                float smNoiseVal = smNoise.get(i, j).r;
                float smHoleVal = smHole.get(i, j).r;
                // The measure and the display use different bands. Counted pixels need
                // (smGrove-smNoise)*15 above 32, i.e. a raw difference above about 2.13.
                float grove = smGroveVal - smNoiseVal;
                float groveImage = smHoleVal - smGroveVal;
                if (grove < 0) grove = 0;
                if (groveImage < 0) groveImage = 0;
                grove = skinSisCommon.getMiddleNum(grove * 15, 0, 255);
                groveImage = skinSisCommon.getMiddleNum(groveImage * 20, 0, 255);
                attr.groveImg.set(i, j, groveImage);
                if (score.postion.equals("左面颊")) {
                    if ((i + j) / 2 >= src.w * 0.75)
                        continue;
                } else if (score.postion.equals("右面颊")) {
                    if (j - i >= src.w * 0.75)
                        continue;
                }
                if (grove > 32) sum += 1.0f;
            }
        }
        attr.grove = sum / smHole.h / smHole.w;
    }

    /**
     * calculate skin stain
     */
    void CptStain() {
        attr.stainImg.create(src.h, src.w, 1);
        float areaSum = 0.0f;
        float stainSum = 0.0f;
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                float smGroveVal = smGrove.get(i, j).r;
                float smStainVal = smStain.get(i, j).r;
                // Scaled by 40 and limited to 255. Pixels count only for 30..200, i.e. raw
                // differences of 0.75 to 5.
                float stain = smStainVal - smGroveVal;
                if (stain < 0) stain = 0;
                float minThres = 30.0f;
                stain = skinSisCommon.getMiddleNum(stain * 40, 0, 255);
                // Here the mask is applied before the display write, so masked cheek pixels are
                // never set in stainImg.
                if (score.postion.equals("左面颊")) {
                    if ((i + j) / 2 >= src.w * 0.75)
                        continue;
                } else if (score.postion.equals("右面颊")) {
                    if (j - i >= src.w * 0.75)
                        continue;
                }
                if (stain >= minThres && stain <= 200) {
                    areaSum += 1.0f;
                    stainSum += stain / 255.0f;
                }

                attr.stainImg.set(i, j, stain);
            }
        }
        // Area is the counted fraction of all pixels. Degree is the mean counted strength on a
        // 0..1 scale, or 0 when nothing counted.
        attr.stainArea = areaSum / smNoise.h / smNoise.w;

        attr.stainDegree = 0.0f;
        if (areaSum != 0) {
            attr.stainDegree = stainSum / areaSum;
        }
    }

    /**
     * calculate skin noise
     */
    void CptNoise() {
        // Mean absolute gap between the gray map and its finest blur.
        float sum = 0.0f;
        for (int i = 0; i < smNoise.h; i++) {
            for (int j = 0; j < smNoise.w; j++) {
                float lMapVal = lMap.get(i, j).r;
                float smNoiseVal = smNoise.get(i, j).r;
                sum += Math.abs(lMapVal - smNoiseVal);
            }
        }
        attr.noise = sum / smNoise.h / smNoise.w;
    }

    /**
     * calibrate skin color--NoCard
     * <p/>
     *
     * @return error code
     */
    Err CalibrateSkinColorNoCard() {
        //calculate norm
        float skinColorNorm = 0.0f;
        // Mean colour norm of the raw crop; it picks the target colour and scales every pixel.
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                skinColorNorm += src.get(i, j).norm();
            }
        }
        skinColorNorm /= src.h * src.w;

        vec3 targetColor = new vec3();
        // Five-entry tables aligned by index: each level entry pairs with one R, G and B value.
        // The mean norm is looked up against the level table for each channel.
        float[] colorRArr = {0.0f, 194.11569f, 235.39351f, 235.80911f, 255.0f};
        float[] colorGArr = {0.0f, 158.77780f, 192.43642f, 194.49750f, 255.0f};
        float[] colorBArr = {0.0f, 87.538960f, 126.73997f, 124.560104f, 255.0f};
        float[] colorLevelArr = {0.0f, 236.68312f, 298.74216f, 308.13250f, 442.0f};
        targetColor.r = skinSisCommon.NoCardcalculateColor(colorLevelArr, colorRArr, skinColorNorm);
        targetColor.g = skinSisCommon.NoCardcalculateColor(colorLevelArr, colorGArr, skinColorNorm);
        targetColor.b = skinSisCommon.NoCardcalculateColor(colorLevelArr, colorBArr, skinColorNorm);

        //calibrate source image
        srcCali.create(src.h, src.w, src.nCh);
        for (int i = 0; i < src.h; i++) {
            for (int j = 0; j < src.w; j++) {
                // Each pixel becomes the target colour scaled by its own norm over the mean norm.
                // A pixel 1.1 times the mean gets 1.1 times the target, so brightness variation is
                // kept while hue is replaced.
                float normVal = (float) src.get(i, j).norm();
                vec3 calibrated = new vec3();
                calibrated.initRGB(targetColor.r, targetColor.g, targetColor.b);
                calibrated.mul(normVal / skinColorNorm);

                calibrated.r = skinSisCommon.getMiddleNum(0, 255, calibrated.r);
                calibrated.g = skinSisCommon.getMiddleNum(0, 255, calibrated.g);
                calibrated.b = skinSisCommon.getMiddleNum(0, 255, calibrated.b);
                srcCali.set(i, j, calibrated);
            }
        }

        return Err.SUCC_NO_ERROR;
    }

    /**
     * NoCard image process
     * <p/>
     *
     * @return error code
     */
    public Err ComputeProcNoCard() {
        //image calibration
        Err e = CalibrateSkinColorNoCard();
        if (e != Err.SUCC_NO_ERROR) {
            return e;
        }

        //image frequency decompose
        e = FrequencyDecompose();
        if (e != Err.SUCC_NO_ERROR) {
            return e;
        }

        //calculate various skin attributes
        CptAvgColor();
        // CptMoisture sets attr.moisture through ComputeSmoothness, and each mask depends on
        // score.postion being set beforehand.
        CptUniformity();
        CptMoisture();
        CptHoles();
        CptGrove();
        CptStain();
        CptNoise();

        //compute standard
        ComputeStandard computeStandard = new ComputeStandard();
        // Scoring tables depend on the brightness passed to ComputeNoCard.
        ScoreStandard scoreStandard = computeStandard.computeStandard(picBrightness);

        //compute score
        score.computeScore(attr, scoreStandard);

        return Err.SUCC_NO_ERROR;
    }

}
