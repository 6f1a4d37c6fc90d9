/*
 * Subtracts floats through a BigDecimal of their decimal text, so 0.3f minus 0.1f is computed as
 * exactly 0.2 before converting back.
 */
package com.common.util;

import java.math.BigDecimal;

/**
 * 精确的小数运算
 */
public class Arith {

	public static float sub(float v1, float v2) {
		return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
	}
}
