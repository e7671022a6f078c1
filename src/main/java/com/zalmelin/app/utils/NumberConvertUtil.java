/*
 * Shortens counts of 10000 or more to units of ten thousand with an "w" suffix.
 */
package com.zalmelin.app.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberConvertUtil {
    public static void main(String[] args) {

        System.out.println(numberToMillion(100));
        System.out.println(numberToMillion(20000));
        System.out.println(numberToMillion(15520));
    }

    /**
     * Values under 10000, negatives included, are returned unchanged. Otherwise the value is
     * divided by 10000 and formatted to one decimal with a US dot, and ".0" is dropped: 20000
     * gives "2.0" and then "2w", while 15520 gives 1.552, then "1.6", then "1.6w".
     */
    public static String numberToMillion(int num){
        String convertResult = "";
        if(num<10000){
            convertResult = String.valueOf(num);
            return convertResult;
        }
        float result = (float)num / (float)10000;
        DecimalFormat df = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));

        String millionCount= df.format(result);
        if(millionCount.contains(".")){
            String[] millionResult = millionCount.split("\\.");

            int remainNum = Integer.valueOf(millionResult[1]).intValue();
            if(remainNum ==0){
                convertResult = millionResult[0] + "w";
            }else{
                convertResult = millionCount+ "w";
            }
        }

        return convertResult;
    }

}
