/*
 * Groups seven SkinItem results for one face region: the original image plus colour, moisture,
 * uniformity, pores, fine lines and spots. SkinData holds one instance per region. Each getter
 * returns the stored reference, and any item never set is null.
 */
package com.dorvano.skintest.api;

/**
 * 类描述 肤质数据
 */
public class SkinPart {

	/**
	 * Uses the same SkinItem type as the measured items, so it carries both an image path and a
	 * score field.
	 */
	private SkinItem origin;// 原图
	private SkinItem color;// 肤色
	private SkinItem moisture;// 水分
	private SkinItem uniformity;// 均匀度
	private SkinItem holes;// 毛孔
	private SkinItem microgroove;// 细纹
	private SkinItem stain;// 色斑

	public SkinItem getOrigin() {
		return origin;
	}

	public void setOrigin(SkinItem origin) {
		this.origin = origin;
	}

	public SkinItem getColor() {
		return color;
	}

	public void setColor(SkinItem color) {
		this.color = color;
	}

	public SkinItem getMoisture() {
		return moisture;
	}

	public void setMoisture(SkinItem moisture) {
		this.moisture = moisture;
	}

	public SkinItem getUniformity() {
		return uniformity;
	}

	public void setUniformity(SkinItem uniformity) {
		this.uniformity = uniformity;
	}

	public SkinItem getHoles() {
		return holes;
	}

	public void setHoles(SkinItem holes) {
		this.holes = holes;
	}

	public SkinItem getMicrogroove() {
		return microgroove;
	}

	public void setMicrogroove(SkinItem microgroove) {
		this.microgroove = microgroove;
	}

	public SkinItem getStain() {
		return stain;
	}

	public void setStain(SkinItem stain) {
		this.stain = stain;
	}

}
