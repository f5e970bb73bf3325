/*
 * Holds one skin test result: gender, original image path, skin age and one SkinPart for each of
 * five regions (right and left cheek, forehead, jaw, T zone). It is a plain bean with no checks;
 * unset fields stay zero or null.
 */
package com.dorvano.skintest.api;

/**
 * 类描述 皮肤数据
 * 
 */
public class SkinData {

	/**
	 * Stored as a raw int; no meaning is assigned to its values here.
	 */
	private int gender;// 性别
	private String originImgPath;// 原始图片路径
	private int skinAge;// 皮肤年龄

	/**
	 * Any region left unset stays null, so readers must check before reading its items.
	 */
	private SkinPart faceRight;// 脸（右）
	private SkinPart faceLeft;// 脸（左）
	private SkinPart head;// 额
	private SkinPart jaw;// 颌
	private SkinPart partT;// T区

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getOriginImgPath() {
		return originImgPath;
	}

	public void setOriginImgPath(String originImgPath) {
		this.originImgPath = originImgPath;
	}

	public int getSkinAge() {
		return skinAge;
	}

	public void setSkinAge(int skinAge) {
		this.skinAge = skinAge;
	}

	public SkinPart getFaceRight() {
		return faceRight;
	}

	public void setFaceRight(SkinPart faceRight) {
		this.faceRight = faceRight;
	}

	public SkinPart getFaceLeft() {
		return faceLeft;
	}

	public void setFaceLeft(SkinPart faceLeft) {
		this.faceLeft = faceLeft;
	}

	public SkinPart getHead() {
		return head;
	}

	public void setHead(SkinPart head) {
		this.head = head;
	}

	public SkinPart getJaw() {
		return jaw;
	}

	public void setJaw(SkinPart jaw) {
		this.jaw = jaw;
	}

	public SkinPart getPartT() {
		return partT;
	}

	public void setPartT(SkinPart partT) {
		this.partT = partT;
	}

}
