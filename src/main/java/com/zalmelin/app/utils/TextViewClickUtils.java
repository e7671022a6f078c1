/*
 * Turns each http or https address in a text into a clickable span that opens it with ACTION_VIEW,
 * then shows the text with LinkMovementMethod so taps reach the spans.
 */
package com.zalmelin.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewClickUtils {

    /**
     * Without the UNICODE flag \w matches only ASCII word characters. A space or a Chinese
     * character ends the address, but a trailing full stop or bracket is inside the set and
     * becomes part of it.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    // Shows the text with each web address as a link that opens it
    public static void setUrlTextView(TextView textView, String text, final Activity activity) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            // Each span captures its own url, so every link opens the address it covers.
            final String url = matcher.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it the spans
        // would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
