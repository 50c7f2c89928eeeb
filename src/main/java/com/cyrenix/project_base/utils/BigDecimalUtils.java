package com.cyrenix.project_base.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class BigDecimalUtils {

    /**
     * Number of fraction digits kept by moneyFormat.
     */
    public static final int MONEY_POINT = 2;

    /**
     * 格式化金额
     *
     * @param digit  数值
     * @param number 保留的位数
     * @return 格式化后的数值
     */
    public static Double format(double digit, int number) {
        //setScale 设置保留位数
        //ROUND_HALF_UP 相当于四舍五入
        // Goes through Double.toString as add does, so format(2.675, 2) gives 2.68 and not the
        // 2.67 of the binary value stored slightly below.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(digit));
        return bigDecimal.setScale(number, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String format(double digit) {
        // DecimalFormat rounds HALF_EVEN by default: 0.125 gives "0.12" and 1 gives "1.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(digit);
    }

    /**
     * 例如: 1000格式化成1,000.00
     *
     * @param digit
     * @return
     */
    public static String format2(double digit) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        return decimalFormat.format(digit);
    }

    public static String doubleTrans(double d) {
        // Whole values drop the ".0": 10000.0 gives "10000", while 1.5 stays "1.5".
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    public static Double formatRoundUp(double number, int fractionDigits) {
        // Plain US digits without grouping, so the text parses back (1234.567 gave "1,234.57").
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        // Example: (0.125, 2) gives 0.13.
        return Double.valueOf(format.format(number));
    }

    public static String moneyFormat(Double number) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(MONEY_POINT);
        df.setGroupingSize(3);
        // FLOOR rounds toward negative infinity, so 1234.567 gives "1,234.56" and -1.231 gives
        // "-1.24". Trailing zeros are dropped, so 2.0 gives "2".
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(number.doubleValue());
    }

    public static String doubleTrans(Double d) {
        // d must not be null, since it is unboxed here.
        if (Math.round(d) - d == 0) {
            return String.valueOf(d.longValue());
        }
        return String.valueOf(d);
    }

    /**
     * 两个Double数相加
     *
     * @param d1
     * @param d2
     * @return 相加后的Double
     */
    public static Double add(double d1, double d2) {
        // Going through Double.toString makes 0.1 + 0.2 give 0.3 instead of 0.30000000000000004.
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal1.add(bigDecimal2).doubleValue();
    }


    /**
     * 两个Double数相减
     *
     * @param d1
     * @param d2
     * @return 相减后的Double
     */
    public static Double subtract(double d1, double d2) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal1.subtract(bigDecimal2).doubleValue();
    }

    /**
     * 两个Double数相乘
     *
     * @param d1
     * @param d2
     * @return 相乘后的Double
     */
    public static Double multiply(double d1, double d2) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        return bigDecimal1.multiply(bigDecimal2).doubleValue();
    }

    /**
     * 两个Double数相除
     *
     * @param d1
     * @param d2
     * @return 相除后的Double
     */
    public static Double divide(double d1, double d2) {
        //四舍五入,保留10位小数
        int scale = 10;
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        // Keeps ten decimals with HALF_UP, so 1 / 3 gives 0.3333333333; a d2 of 0 throws
        // ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * @param d1
     * @param d2
     * @return -1(小于) 0(等于) 1(大于)
     */
    public static int compare(double d1, double d2) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(d1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(d2));
        // compareTo ignores scale, so 1.0 and 1.00 compare equal.
        return bigDecimal1.compareTo(bigDecimal2);
    }

    public static void main(String[] args){
        // The int literal widens to the double overload and prints "10000".
        System.out.println(BigDecimalUtils.doubleTrans(10000));
    }

}
