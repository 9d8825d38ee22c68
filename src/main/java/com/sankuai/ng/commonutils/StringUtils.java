/*
 * Static string helpers: emptiness, blankness and equality checks, joining, safe substring, case
 * and character-width conversion, and truncation by display width. Most methods treat null as
 * empty or return "", while isNumeric and both join methods need non-null arguments.
 * getDisplayWidth and ellipsize count a character as width 2 when isChinese matches it and as
 * width 1 otherwise.
 */
package com.sankuai.ng.commonutils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 *
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * 1.1 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 1.2 判断字符串是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(CharSequence str) {
        // The loop never runs for an empty sequence, so "" counts as numeric. Character.isDigit
        // also accepts digits from other scripts, while a sign or decimal point makes the result
        // false.
        for (int i = 0, len = str.length(); i < len; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取throwable的堆栈信息
     */
    public static String throwableToString(Throwable tr) {
        return getStackTraceString(tr);
    }

    /**
     * 2.1 获取throwable的堆栈信息,包括cause
     */
    public static String getStackTraceString(Throwable tr) {
        // printStackTrace writes the trace, including its cause chain, into the StringWriter,
        // whose text is returned.
        if (tr == null) {
            return "";
        }

        // 使用printStackTrace代替getMessage方法，获得到更完全的堆栈信息
        Throwable t = tr;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 3.1 字符串连接
     * <p>
     * 此方法优先考虑使用{@link android.text.TextUtils#join(CharSequence delimiter, Iterable tokens)}
     *
     * @param delimiter
     * @param tokens
     * @return
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        StringBuilder sb = new StringBuilder();
        Iterator it = tokens.iterator();
        // The delimiter goes only between items: ["a","b","c"] with "," gives "a,b,c", an empty
        // iterable gives "", and null items appear as "null".
        if (it.hasNext()) {
            sb.append(it.next());
            while (it.hasNext()) {
                sb.append(delimiter);
                sb.append(it.next());
            }
        }
        return sb.toString();
    }

    /**
     * 3.2 字符串连接
     *
     * @param delimiter
     * @param tokens
     * @return
     */
    public static String join(CharSequence delimiter, Object[] tokens) {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        // The same joining rule as the Iterable form applies, with a flag that skips the delimiter
        // before the first element.
        for (Object token : tokens) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * 4.1 字符串比较
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        // The same reference, including two nulls, is equal, and a single null is not. Lengths are
        // compared first; two Strings use String.equals, and other sequences are compared char by
        // char, so a String and a StringBuilder with the same text are equal.
        if (a == b)
            return true;
        if (a == null || b == null)
            return false;
        int length = a.length();
        if (length != b.length())
            return false;

        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        } else {
            for (int i = 0; i < length; i++) {
                if (a.charAt(i) != b.charAt(i))
                    return false;
            }
            return true;
        }
    }

    /**
     * 5.1 字符读截取
     *
     * @param src
     * @param start
     * @param end
     * @return
     */
    public static String subString(CharSequence src, int start, int end) {
        if (isEmpty(src)) {
            return "";
        }
        // Out-of-range or reversed indices throw inside the try and give "", as does a null or
        // empty src.
        try {
            if (src instanceof String) {
                return ((String) src).substring(start, end);
            } else if (src instanceof StringBuilder) {
                return ((StringBuilder) src).substring(start, end);
            } else if (src instanceof StringBuffer) {
                return ((StringBuffer) src).substring(start, end);
            } else {
                return src.subSequence(start, end).toString();
            }
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * 判断字符串是否不存在
     *
     * @param s 字符串
     */
    public static boolean isBlank(final String s) {
        // trim removes every char up to the space character, while isWhitespace below uses
        // Character.isWhitespace, so the two can disagree on some characters.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 判断字符串是否空格
     *
     * @param s
     * @return
     */
    public static boolean isWhitespace(final String s) {
        if (s == null) {
            return true;
        }
        final int size = s.length();
        for (int i = 0; i < size; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否相等,不区分大小写
     */
    public static boolean equalsIgnoreCase(final String s1, final String s2) {
        // Two nulls are equal; a null and a non-null are not.
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    /**
     * 获取字符串长度，为null时返回0
     *
     * @param cs
     * @return
     */
    public static int length(final CharSequence cs) {
        return cs == null ? 0 : cs.length();
    }

    /**
     * 将字符串首字符大写
     *
     * @param s 字符串
     * @return 返回首字符大写
     */
    public static String capitalize(final String s) {
        // null gives "" rather than null, and a string whose first character is not lowercase is
        // returned unchanged.
        if (s == null || s.length() == 0) return "";
        if (!Character.isLowerCase(s.charAt(0))) return s;
        return String.valueOf(Character.toUpperCase(s.charAt(0))) + s.substring(1);
    }

    /**
     * 将字符串首字符小写
     *
     * @param s
     * @return
     */
    public static String uncapitalize(final String s) {
        if (s == null || s.length() == 0) return "";
        if (!Character.isUpperCase(s.charAt(0))) return s;
        return String.valueOf(Character.toLowerCase(s.charAt(0))) + s.substring(1);
    }

    /**
     * 反转字符串
     *
     * @param s 字符串
     * @return 返回反转后的字符串
     */
    public static String reverse(final String s) {
        if (s == null) {
            return "";
        }
        int len = s.length();
        if (len <= 1) {
            return s;
        }
        // Chars are swapped from both ends up to the middle; for "abcde" mid is 2, so indexes 0/4
        // and 1/3 swap and 2 stays.
        int mid = len >> 1;
        char[] chars = s.toCharArray();
        char c;
        for (int i = 0; i < mid; ++i) {
            c = chars[i];
            chars[i] = chars[len - i - 1];
            chars[len - i - 1] = c;
        }
        return new String(chars);
    }

    /**
     * 转化为半角字符
     *
     * @param s 字符串
     * @return 返回半角字符
     */
    public static String toHalfWidth(final String s) {
        if (s == null || s.length() == 0) return "";
        char[] c = s.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // 12288 becomes 32. Other chars strictly between 65280 and 65375 are shifted down by
            // 65248 into 33..126, and anything else is left as it is.
            if (c[i] == 12288) { // 全角空格
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) { // 其他全角字符
                c[i] = (char) (c[i] - 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 转化为全角字符
     *
     * @param s 字符串
     * @return 返回全角字符
     */
    public static String toFullWidth(final String s) {
        if (s == null || s.length() == 0) return "";
        char[] c = s.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // A space is first changed to 12288, which lies outside 33..126 and so is not shifted
            // again; 'A' (65) becomes 65 + 65248 = 65313.
            if (c[i] == 32) { // 半角空格
                c[i] = (char) 12288;
            }
            if (c[i] > 32 && c[i] < 127) { // 其他半角字符
                c[i] = (char) (c[i] + 65248);
            } else {
                c[i] = c[i];
            }
        }
        return new String(c);
    }

    /**
     * 判断是否为单个中文(全角)字符
     *
     * @param text 字符串
     * @return 返回是否为单个中文字符
     */
    private static final Pattern chinesePattern = Pattern.compile("[\\u0391-\\uFFE5]");

    /**
     * matches() needs the whole text to match the single-character class, so only a one-character
     * string can return true.
     */
    public static boolean isChinese(final String text) {
        return !isEmpty(text) && chinesePattern.matcher(text).matches();
    }

    /**
     * 获取字符宽度 中文长度==2，非中文长度==1
     *
     * @param text 字符串
     * @return 返回字符宽度
     */
    public static int getDisplayWidth(final String text) {
        if (isEmpty(text)) return 0;
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            // For example, "a" followed by one character in the pattern's range gives 1 + 2 = 3.
            result += isChinese(String.valueOf(text.charAt(i))) ? 2 : 1;
        }
        return result;
    }

    /**
     * 字符串省略
     *
     * @param source   原字符串
     * @param maxWidth 最大宽度
     * @param ellipsis 是否要省略号
     * @return 返回省略后的字符串
     */
    public static String ellipsize(final String source, final int maxWidth, final boolean ellipsis) {
        if (source == null || maxWidth <= 0) return "";
        String result;
        int length = source.length();
        char[] chars = source.toCharArray();
        boolean isEllipsis = false;
        int sum = 0;
        StringBuilder sb = new StringBuilder();
        // Widths are summed char by char. When the sum reaches maxWidth exactly, the char is kept
        // unless an ellipsis is wanted and more chars follow, in which case it is dropped to make
        // room for the ellipsis; when the sum goes past maxWidth, the char is dropped. "abcdef"
        // with maxWidth 3 gives "ab…" with ellipsis and "abc" without, while "abc" with maxWidth 3
        // stays "abc".
        for (int i = 0; i < length; i++) {
            String temp = String.valueOf(chars[i]);
            sum += isChinese(temp) ? 2 : 1;
            if (sum == maxWidth) {
                if (!ellipsis || i >= length - 1) {
                    sb.append(temp);
                } else isEllipsis = true;
                break;
            } else if (sum > maxWidth) {
                if (ellipsis) {
                    isEllipsis = true;
                }
                break;
            } else { // sum < maxWidth
                sb.append(temp);
            }
        }
        if (sb.length() > 0) {
            int lastPos = sb.length() - 1;
            // A high surrogate at the end would be half of a surrogate pair, so it is removed.
            if (Character.isHighSurrogate(sb.charAt(lastPos))) sb.deleteCharAt(lastPos);
        }
        if (isEllipsis) sb.append("\u2026");
        result = sb.toString();
        return result;
    }

    /**
     * 当nullStr为null时返回为空字符串
     *
     * @param nullStr
     * @return
     */
    public static String nullToEmpty(String nullStr) {
        return nullStr == null ? "" : nullStr;
    }
}
