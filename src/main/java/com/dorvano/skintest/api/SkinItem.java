/*
 * Holds one measured item: a score rounded by ConvertUtil when set, and an image path.
 */
package com.dorvano.skintest.api;

import com.dorvano.skintest.util.ConvertUtil;

/**
 * 类描述 检测项
 */
public class SkinItem {

	private float score;// 分数，1位小数
	private String imgPath;// 图片路径

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		// Rounding happens only on write, so getScore returns the limited value, or 0 if never
		// set.
		this.score = ConvertUtil.getFloatLimit1(score);
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
