/*
 * Holds an image as a flat float buffer, with the channels of each pixel interleaved and h rows of
 * w pixels stacked. NoCardImageCrop fills it from a cropped and scaled bitmap, get and set address
 * it by row x and column y, and getUIImage turns it back into an opaque ARGB bitmap. The crop and
 * the scaled copy are also written as PNG files to external storage.
 */
package com.dorvano.skintest.skincore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class img {
	public boolean alloc;
	 float[] pixels;
	public int h, w;
	public int nCh;
	private int[] pixelsUI;
	private Bitmap bitmapUI;
	vec3 retVec;

	public void create(int nh, int nw, int nc) {
		this.h = nh;
		this.w = nw;
		this.nCh = nc;
		this.alloc = true;
		// The buffer is allocated only when none exists yet; freeImg clears it so that the next
		// create allocates again.
		if (pixels == null) {
			pixels = new float[w * h * nCh];

		}
	}

	public void saveBitmap(Bitmap b, String s) {
		File file = new File(Environment.getExternalStorageDirectory().getPath(), s);

		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect; write failures are printed
			// and not thrown.
			b.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public boolean NoCardImageCrop(Bitmap srcImage, Rect rect, float computeWidth){
        Bitmap newImage=Bitmap.createBitmap(srcImage, rect.left, rect.top, rect.width(), rect.height());
        saveBitmap(newImage,"newImage.png");

        // Both sides become computeWidth, so the region is stretched to a square whatever its
        // aspect.
        Bitmap resultImage=Bitmap.createScaledBitmap(newImage,(int)computeWidth,(int)computeWidth,true);
        saveBitmap(resultImage,"resultImage.png");
        this.create(resultImage.getHeight(), resultImage.getWidth(), 3);




        int[] colors = new int[w * h];
        resultImage.getPixels(colors, 0, w, 0, 0, w, h);

        for (int i=0; i<h; ++i) {
            for (int j=0; j<w; ++j) {
                int idx = i*w+j;
                int t = colors[idx];
                int r = Color.red(t);
                int g = Color.green(t);
                int b = Color.blue(t);
                // Channel values are stored as floats in the range 0 to 255.
                pixels[idx*nCh] = r;
                if(nCh==3) {
                    pixels[idx*nCh+1] = g;
                    pixels[idx*nCh+2] = b;
                }
            }
        }

        this.alloc = true;

        newImage.recycle();
        return true;

    }

	public Bitmap getUIImage(){
		pixelsUI=new int[w*h];
		for(int i=0; i<h; ++i){
			for(int j=0; j<w; ++j){
				int idx = i*w+j;
				int r = (int)pixels[idx*nCh];
				// A single-channel image is shown as gray by repeating its one value.
				int g = r, b = r;
				if(nCh==3){
					g = (int)(pixels[idx*nCh+1]);
					b = (int)(pixels[idx*nCh+2]);
				}
				pixelsUI[idx] = Color.argb(255, r, g, b);
			}
		}
		bitmapUI = Bitmap.createBitmap(pixelsUI, w, h, Bitmap.Config.ARGB_8888);
		
		return bitmapUI;
	}

	public vec3 get(int x, int y) {
		if (!alloc || !isIn(x, y)) {
			return new vec3().initRGB(-1, -1, -1);
		}
		// x is the row and y the column, matching isIn.
		int idx = w * x + y;

		// In-range reads reuse one vec3, so a caller must copy it before the next get;
		// out-of-range reads return a new vec3 of -1s.
		if (retVec == null)
			retVec = new vec3();
		if (nCh == 3) {
			
			retVec.initRGB(pixels[idx * nCh], pixels[idx * nCh + 1], pixels[idx * nCh + 2]);
			
			return retVec;
		} else {
			retVec.initRGB(pixels[idx * nCh], 0.f, 0.f);
			
			return retVec;
		}

	}

	public void set(int x, int y, vec3 vec) {
		if (!alloc || !isIn(x, y))
			return;

		int idx = x * w + y;
		if (nCh == 3) {
			pixels[idx * nCh] = vec.r;
			pixels[idx * nCh + 1] = vec.g;
			pixels[idx * nCh + 2] = vec.b;
		}else{
			pixels[idx * nCh] = vec.r;
		}

		return;
	}
	
	/**
	 * Writes v to every channel of the pixel.
	 */
	public void set(int x, int y, float v){
		if (!alloc || !isIn(x, y))
			return;
		
		int idx = x * w + y;
		pixels[idx*nCh]=v; 
		if(nCh==3){
			pixels[idx*nCh+1]=v;
			pixels[idx*nCh+2]=v;
		}
		return;

	}

	public boolean isIn(int x, int y) {
		if (x >= 0 && x < h && y >= 0 && y < w)
			return true;
		else
			return false;
	}

	public void freeImg() {
		pixels = null;
		pixelsUI=null;
		// bitmapUI is cleared only when it is recycled here.
		if (null != bitmapUI) {
			if (bitmapUI.isRecycled() == false) {
				bitmapUI.recycle();
				bitmapUI=null;
			}
		}
	}
}
