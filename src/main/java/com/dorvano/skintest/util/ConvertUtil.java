/*
 * Rounds floats for display.
 */
package com.dorvano.skintest.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值转换
 */
public class ConvertUtil {

	/**
	 * 1位小数, rounded half up.
	 */
	public static float getFloatLimit1(float value) {
		// Going through Float.toString rounds the shown decimal, so 0.05f gives 0.1 and 7.24f
		// gives 7.2.
		return new BigDecimal(Float.toString(value)).setScale(1, RoundingMode.HALF_UP).floatValue();
	}
}
