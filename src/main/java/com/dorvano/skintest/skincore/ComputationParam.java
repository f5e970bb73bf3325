/*
 * Default smoothing radii and moisture colour for SkinAnaProc's analysis.
 */
package com.dorvano.skintest.skincore;

/**
 * computation parameter of SkinAnaProc
 */
public class ComputationParam {
    // smoothing radii of smNoise, smHole, smGrove and smStain, finest to coarsest,
    // for the 96 to 240 px square that computeResult analyses
    public int freq0;
    public int freq1;
    public int freq2;
    public int freq3;

    //base colour of the moisture image
    public vec3 blueColor;

    public ComputationParam() {
        freq0 = 1;
        freq1 = 3;
        freq2 = 8;
        freq3 = 20;
        // SkinAnalysisTest expects moisture images with more blue than red, in line with this base
        // colour.
        blueColor = new vec3().initRGB(40, 120, 220);
    }
}
