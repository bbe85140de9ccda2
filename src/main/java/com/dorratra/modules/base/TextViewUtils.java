package com.dorratra.modules.base;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextViewUtils {

    /**
     * The text with the characters in [range[0], range[1]) drawn in the given colour.
     */
    public static CharSequence genericColorfulText(String text, int color, int[] range) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
