package com.caldador.recycle.util;

import java.math.BigDecimal;

/**
 * 功能：用BigDecimal处理数值相加
 */
public class DecimalUtils {
  /**
   * Returns the exact decimal sum, e.g. "0.1" + "0.2" gives "0.3". Null or non-numeric input
   * throws.
   */
  public static String add(String data1, String data2) {
    BigDecimal big1 = new BigDecimal(data1);
    BigDecimal big2 = new BigDecimal(data2);
    return big1.add(big2).toString();
  }
}
