/*
 * Scales a chosen region of a face photo to a working width and runs the skin analysis on it, then
 * smooths the six scores across the regions of one test. setOriImage must come first: it stores
 * the bitmap and brightness and creates the SkinAnaProc that computeResult fills and later calls
 * read from. postProcessStore takes the per-region analysers, pulls each score toward the group in
 * two passes, and then has each region recompute its total. free recycles the stored bitmap once
 * the work is done.
 */
package com.dorvano.skintest.skincore;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

public class computeResult {
    Bitmap oriImage;
    public SkinAnaProc skinAnaProc;

    float picBrightness;
    float imgW;
    float imgH;

    float[] finalScoreArr;

   public void setOriImage(Bitmap image,float brightness) {
        picBrightness=brightness;
        this.oriImage = image;
        this.imgH = oriImage.getHeight();
        this.imgW = oriImage.getWidth();


        // Each call replaces the analyser, so the next computeResult works on a new SkinAnaProc.
        skinAnaProc = new SkinAnaProc();
    }
    /**
     * True when x lies between min and max, in either order, with a small tolerance at the ends.
     */
    boolean between(double x, double min, double max)
    {
        double min_value = x - min;
        double max_value = x - max;
        if ((min_value < 0.00000001 && max_value > -0.00000001) || (max_value < 0.000001 && min_value > -0.00000001))
            return true;
        else
            return false;

    }
    public Err computeResult(Rect rectFaceRight, Rect rectFaceLeft, Rect posRect, String posStr) {
        float computeWidth = 240;
        // The scale maps the mean of the two face widths to 240 pixels. Example: widths 200 and
        // 280 give 480 / 480 = 1, so a posRect 300 wide stays 300.
        float scale = 2 * computeWidth / ((rectFaceRight.width() + rectFaceLeft.width()));

        skinAnaProc.score.picBrightness=picBrightness;
        skinAnaProc.score.postion=posStr;

        // Example: 300 / 8 is 37.5, cut to 37 by the int cast, so the width becomes 296.
        computeWidth = (int)(posRect.width() * scale);

        // round down to a multiple of 8
        computeWidth=(int)(computeWidth/8)*8;

        // A region that scales to under 8 pixels rounds to 0, and 240 is used instead. Example:
        // width 5 at scale 1 gives 0, then 240.
        if (computeWidth <= 0) {
            computeWidth = 240;
        }

        // The analyser receives the unscaled region and the rounded width; the brightness and
        // position set above travel with it in its score.
        return skinAnaProc.ComputeNoCard(oriImage, posRect, computeWidth, picBrightness);
    }
    /**
     * Applies the same two passes to each of the six scores, in place, using index 0..5 of every
     * threshold array. Each array therefore needs six entries. dataArr holds the five regions of
     * one test: the outlier pass averages over five.
     */
    public void postProcessStore(ArrayList<SkinAnaProc> dataArr,float[] alpArr,float[] processArr,float[] processArr2,float[] maxThresArr,float[] minThresArr){

        // Each score goes through the same cycle: copy it out of every region, run processResult
        // and then postProcessResult, and write the results back in the same order.
        float[] colorArr=new float[dataArr.size()];
        for(int i=0;i<dataArr.size();i++)
        {
            colorArr[i]=dataArr.get(i).score.colorScore;
        }
        float[] newColorArr=processResult(colorArr,maxThresArr[0],minThresArr[0],alpArr[0]);
        float[] finalColorArr=postProcessResult(newColorArr,processArr[0],processArr2[0]);
        for(int i=0;i<dataArr.size();i++)
        {
            dataArr.get(i).score.colorScore=finalColorArr[i];
        }


        float[] moiScoreArr=new float[dataArr.size()];
        for(int i=0;i<dataArr.size();i++)
        {
            moiScoreArr[i]=dataArr.get(i).score.moiScore;
        }
        float[] newMoiScoreArr=processResult(moiScoreArr,maxThresArr[1],minThresArr[1],alpArr[1]);
        float[] finalMoiScoreArr=postProcessResult(newMoiScoreArr,processArr[1],processArr2[1]);
        for(int i=0;i<dataArr.size();i++)
        {
            dataArr.get(i).score.moiScore=finalMoiScoreArr[i];
        }


        float[] uniScoreArr=new float[dataArr.size()];
        for(int i=0;i<dataArr.size();i++)
        {
            uniScoreArr[i]=dataArr.get(i).score.uniScore;
        }
        float[] newUniScoreArr=processResult(uniScoreArr,maxThresArr[2],minThresArr[2],alpArr[2]);
        float[] finalUniScoreArr=postProcessResult(newUniScoreArr,processArr[2],processArr2[2]);
        for(int i=0;i<dataArr.size();i++)
        {
            dataArr.get(i).score.uniScore=finalUniScoreArr[i];
        }

        float[] holeScoreArr=new float[dataArr.size()];
        for(int i=0;i<dataArr.size();i++)
        {
            holeScoreArr[i]=dataArr.get(i).score.holeScore;
        }
        float[] newHoleScoreArr=processResult(holeScoreArr,maxThresArr[3],minThresArr[3],alpArr[3]);
        float[] finalHoleScoreArr=postProcessResult(newHoleScoreArr,processArr[3],processArr2[3]);
        for(int i=0;i<dataArr.size();i++)
        {
            dataArr.get(i).score.holeScore=finalHoleScoreArr[i];
        }

        float[] groveScoreArr=new float[dataArr.size()];
        for(int i=0;i<dataArr.size();i++)
        {
            groveScoreArr[i]=dataArr.get(i).score.groveScore;
        }
        float[] newGroveScoreArr=processResult(groveScoreArr,maxThresArr[4],minThresArr[4],alpArr[4]);
        float[] finalGroveScoreArr=postProcessResult(newGroveScoreArr,processArr[4],processArr2[4]);
        for(int i=0;i<dataArr.size();i++)
        {
            dataArr.get(i).score.groveScore=finalGroveScoreArr[i];
        }

        float[] stainScoreArr=new float[dataArr.size()];
        for(int i=0;i<dataArr.size();i++)
        {
            stainScoreArr[i]=dataArr.get(i).score.stainScore;
        }
        float[] newStainScoreArr=processResult(stainScoreArr,maxThresArr[5],minThresArr[5],alpArr[5]);
        float[] finalStainScoreArr=postProcessResult(newStainScoreArr,processArr[5],processArr2[5]);
        for(int i=0;i<dataArr.size();i++)
        {
            dataArr.get(i).score.stainScore=finalStainScoreArr[i];
        }



        // Totals are recomputed only after all six scores have been adjusted, so each total sees
        // the final values.
        for(int i=0;i<dataArr.size();i++){
            dataArr.get(i).score.computeTotalScore();
        }
    }


    /**
     * Values farther than maxThres from the median, or not above minThres, count as outliers. The
     * remaining values are blended toward a mean, with weight alp kept on the old value. The array
     * is changed in place and also returned. With no outliers, or more than five, nothing changes.
     */
    private float[] processResult(float[] valueData,float maxThres,float minThres,float alp) {
        float median = skinSisCommon.getMedianNum(valueData);


        // values far from the median or not above minThres count as outliers
        int outlierCount=0;
        boolean[] resultRight=new boolean[valueData.length];
        for (int i = 0; i <valueData.length; i++) {
            float value = valueData[i];
            if (Math.abs(value - median) > maxThres || value <= minThres) {
                resultRight[i]=false;
                outlierCount++;
            } else {
                resultRight[i]=true;
            }
        }

        // With one or two outliers, only the kept values move and the outliers stay as they are.
        // Example: kept sum 24 and outlierCount 2 give 8. With alp 0.5, a value of 6 becomes 7.
        if(outlierCount==1||outlierCount==2)
        {
            float sum=0;
            for(int j=0;j<resultRight.length;j++)
            {
                if(resultRight[j]) {
                    sum += valueData[j];
                }
            }
            // Dividing by 5 - outlierCount gives the mean of the kept values only when there are
            // exactly five entries.
            sum/=(5-outlierCount);
            for(int k=0;k<resultRight.length;k++)
            {
                if(resultRight[k]) {
                        valueData[k]=(1-alp)*sum+alp*valueData[k];
                }
            }
        }
        else if(outlierCount==3||outlierCount==4||outlierCount==5)
        {
            float sum=0;
            float count=0;
            for(int j=0;j<valueData.length;j++)
            {
                float value =valueData[j];
                // Here the mean takes every value at or above minThres, including values far from
                // the median, and only values below minThres are moved. A value equal to minThres
                // is in the mean but is not moved.
                if (value  >= minThres) {
                       sum+=value;

                        count++;
                }
            }
            // When no value reaches minThres there is nothing to average, so 7.5 is used as the
            // target.
            if(count>0)
                sum/=count;
            else
                sum=7.5f;


            for(int k=0;k<valueData.length;k++)
            {
                if(valueData[k]<minThres)
                {
                    valueData[k]=sum*(1-alp)+valueData[k]*alp;
                }
            }
        }


        return valueData;
    }

    /**
     * Pulls each value toward the mean of entries 0 and 1: entries 0 to 2 by the fraction v1, the
     * rest by v2. At least two entries are needed.
     */
    private float[] postProcessResult(float[] valueData,float v1,float v2) {
        float sum=0;
        float avrValue=0;
        for(int i=0;i<2;i++)
        {
            float value =valueData[i];
                sum+=value;
        }
        // The mean is fixed before the loop, so overwriting entries 0 and 1 in place does not
        // change it. Example: values 6, 8, 5, 7, 9 give 7; with v1 0.5 entry 2 becomes 6, and with
        // v2 0.2 entry 4 becomes 8.6.
        avrValue=sum/2;

        float newValue=0;
        for(int k=0;k<valueData.length;k++)
        {
            float value =valueData[k];

            if(k<3) {
                newValue = (avrValue - value) * v1 + value;
            }
            else
            {
                newValue = (avrValue - value) * v2 + value;
            }
            valueData[k]=newValue;
        }
        return valueData;
    }

    /**
     * Weighted sum of the values; weightArr must be at least as long as valueData.
     */
    private float finalResult(float[] valueData, float[] weightArr) {
        float retResult = 0;
        for (int i = 0; i < valueData.length; i++) {
            retResult += valueData[i] * weightArr[i];
        }
        return retResult;
    }

    /**
     * Recycles the stored bitmap if it is still live. The reference is cleared only when it is
     * recycled here, and setOriImage must run again before another computeResult.
     */
    public void free() {
        if (null != oriImage) {
            if (oriImage.isRecycled() == false) {
                oriImage.recycle();
                oriImage=null;
            }
        }

    }

}
