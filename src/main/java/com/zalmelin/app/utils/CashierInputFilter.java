package com.zalmelin.app.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filters money input: only digits and '.', one decimal point, at most two decimals, no digit
 * right after a lone leading 0, and a value no greater than Integer.MAX_VALUE.
 */
public  class CashierInputFilter implements InputFilter {
    Pattern mPattern;
    private static final String POINTER = ".";
    private static final int POINTER_LENGTH = 2;
    private static final String ZERO = "0";
    private static  final int MAX_VALUE = Integer.MAX_VALUE;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        String result = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        if (TextUtils.isEmpty(sourceText)) return "";
        Matcher matcher = mPattern.matcher(source);
        if(destText.contains(POINTER)){
            if(!matcher.matches()) return "";
            if(POINTER.equals(sourceText)) return "";   //已经输入小数点的情况下，只能输入数字
            // Returning the replaced span unchanged refuses the edit. With "12.34" and the cursor
            // at the end, the result "12.345" would have three decimals, so it is refused.
            if (result.indexOf(POINTER) >= 0 && result.length() - result.indexOf(POINTER) - 1 > POINTER_LENGTH) return dest.subSequence(dstart, dend);    //验证小数位精度，大于2位，不能输入
        }else {
            if(!matcher.matches()) return "";
            if(POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) return "";    //空字符串的时候不能输入小数点
            if(ZERO.equals(destText) && !POINTER.equals(sourceText)) return "";     //第一位输入0后面只能输入小数点
        }
        // The check runs on the text as it will read once the edit is applied.
        if (result.indexOf(POINTER) != result.lastIndexOf(POINTER) || POINTER.equals(result)) return dest.subSequence(dstart, dend);
        if(Double.parseDouble(result) > MAX_VALUE)     //验证输入金额的大小，不能超过最大值
            return dest.subSequence(dstart, dend);
        return sourceText;
    }
}
