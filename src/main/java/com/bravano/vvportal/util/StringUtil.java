package com.bravano.vvportal.util;

import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * This matches decimal (&#39;), hex (&#x27;) and named (&amp;) references. Group 1 is the text
     * between '&' and ';'.
     */
    private static final Pattern CHARACTER_REFERENCE = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

    /**
     * True for a text that holds an HTML character reference, such as &amp;amp; or &amp;#39;.
     */
    public static boolean shouldConvert(String text) {
        return text != null && CHARACTER_REFERENCE.matcher(text).find();
    }

    /**
     * The text with its character references decoded.
     */
    public static String convert(String text) {
        Matcher matcher = CHARACTER_REFERENCE.matcher(text);
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops a decoded '$' or '\' from being read as a group reference.
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(decode(matcher.group(1))));
        }
        matcher.appendTail(decoded);
        return decoded.toString();
    }

    /**
     * The text with line breaks and runs of white space made single spaces, trimmed.
     */
    public static String cleanText(String text) {
        // \s+ also matches tabs and line breaks, so "a\n\t b " becomes "a b".
        return text.replaceAll("\\s+", " ").trim();
    }

    private static String decode(String reference) {
        if (reference.charAt(0) != '#') {
            return Html.fromHtml("&" + reference + ";").toString();
        }
        // charAt(1) always exists here, because the pattern needs at least one character after
        // '#'.
        boolean hex = reference.charAt(1) == 'x' || reference.charAt(1) == 'X';
        // toChars gives a surrogate pair for code points above 0xFFFF. parseInt throws when the
        // digits overflow an int, and toChars throws above 0x10FFFF.
        return new String(Character.toChars(Integer.parseInt(reference.substring(hex ? 2 : 1), hex ? 16 : 10)));
    }
}
