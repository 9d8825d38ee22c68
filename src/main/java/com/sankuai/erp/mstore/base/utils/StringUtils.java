/*
 * Static string helpers: emptiness and blankness checks, joining, comparison, range-tolerant
 * substring, case and full-width conversion, and truncation by character count or by display
 * width. Display width counts each char matching chinesePattern as 2 and any other char as 1;
 * isChinese applies that pattern, and getDisplayWidth and truncateByWidth build on it. truncate
 * delegates to abbreviateWithOffset, which may call back into truncate once for the part after the
 * offset. Most methods turn null into "", but filterChars and abbreviateWithOffset return null,
 * and isDigitsOnly and the two join methods need non-null input.
 */
package com.sankuai.erp.mstore.base.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * @ClassName StringUtils
 * @Description 字符串工具类
 */
public final class StringUtils {

    /**
     * matches() is applied to the whole input, so only a single-character string can match this
     * one-character class.
     */
    private static final Pattern chinesePattern = Pattern.compile("[\\u0391-\\uFFE5]");

    private StringUtils() {
    }

    /**
     * 判断传入字符串是否为空
     *
     * @param str
     * @return true为空
     */
    public static boolean isEmpty(CharSequence str) {
        // Takes any CharSequence, so an empty StringBuilder also counts as empty.
        return (str == null || str.length() == 0);
    }

    /**
     * 过滤掉某些不能输入的特殊字符
     *
     * @param str
     * @return
     */
    public static String filterChars(String str) {
        // null and "" both return null rather than ""; otherwise only characters accepted by one
        // of the three CharUtils checks are kept, and the result is "" when none are.
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        final char[] chs = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char ch : chs) {
            if (CharUtils.isLetter(ch) || CharUtils.isDigit(ch) || CharUtils.isChineseChar(ch)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * 判断字符串是否全是数字
     *
     * @param str
     * @return
     */
    public static boolean isDigitsOnly(CharSequence str) {
        // str must be non-null; an empty sequence returns true, and Character.isDigit also accepts
        // non-ASCII digits such as full-width ones.
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String getStackTraceString(Throwable th) {
        // null gives ""; otherwise the trace is printed into an in-memory writer and flushed
        // before being read back.
        if (th == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        th.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Joins iterable with given string as delimiter char.
     *
     * @param delimiter
     * @param iterable
     * @return
     */
    public static String joinIterable(CharSequence delimiter, Iterable iterable) {
        StringBuilder builder = new StringBuilder();
        Iterator it = iterable.iterator();
        // The first element is appended without a delimiter and each later one is preceded by it,
        // so [a, b, c] with "," gives "a,b,c", an empty iterable gives "" and null elements appear
        // as "null".
        if (it.hasNext()) {
            builder.append(it.next());
            while (it.hasNext()) {
                builder.append(delimiter);
                builder.append(it.next());
            }
        }
        return builder.toString();
    }

    public static String joinArray(CharSequence delimiter, Object[] objects) {
        StringBuilder builder = new StringBuilder();
        // firstTime skips the delimiter before the first element only; the array itself must be
        // non-null.
        boolean firstTime = true;
        for (Object o : objects) {
            if (firstTime) {
                firstTime = false;
            } else {
                builder.append(delimiter);
            }
            builder.append(o);
        }
        return builder.toString();
    }

    public static boolean equals(final CharSequence first, final CharSequence second) {
        // The same reference, including both null, is equal; exactly one null is not.
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        final int length = first.length();
        if (length != second.length()) {
            return false;
        }
        // Two Strings use String.equals; any other mix is compared char by char, so "ab" and a
        // StringBuilder holding ab are equal.
        if (first instanceof String && second instanceof String) {
            return first.equals(second);
        } else {
            for (int i = 0; i < length; i++) {
                if (first.charAt(i) != second.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static String substring(CharSequence string, int start, int end) {
        if (isEmpty(string)) {
            return "";
        }
        // An out-of-range or inverted index yields "" instead of an exception. Example:
        // substring("abc", 1, 5) gives "".
        try {
            if (string instanceof String) {
                return ((String) string).substring(start, end);
            } else if (string instanceof StringBuilder) {
                return ((StringBuilder) string).substring(start, end);
            } else if (string instanceof StringBuffer) {
                return ((StringBuffer) string).substring(start, end);
            } else {
                return string.subSequence(start, end).toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 比较字符串是否为null 或去除首尾空白后长度为0
     *
     * @param string 需要的判断的字符串
     * @return 字符串是否是空或去除首尾空白后长度为0
     */
    public static boolean isBlank(String string) {
        // trim strips only chars up to U+0020, so an ideographic space U+3000 makes isBlank false
        // while isWhitespaceOnly, which uses Character.isWhitespace, returns true; both return
        // true for "".
        return string == null || 0 == string.trim().length();
    }

    /**
     * 比较字符串是否只包含空格，null也会返回true
     *
     * @param string 需要的判断的字符串
     * @return 字符串是否是空,或只包含空格
     */
    public static boolean isWhitespaceOnly(String string) {
        // null counts as whitespace-only, and "" returns true because the loop never runs.
        if (string == null) {
            return true;
        }
        final int len = string.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 忽略大小写比较字符串,可能为null
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        // null equals only null; a non-null a compared with a null b is false.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * 获取未知字符串的长度,可能为null
     *
     * @param string 需要的获取长度的字符串
     * @return 字符串的长度, 如果为null, 则返回0
     */
    public static int length(CharSequence string) {
        return string == null ? 0 : string.length();
    }

    /**
     * 把首字母变成大写的
     *
     * @param s
     * @return
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isLowerCase(first)) {
            // Character.toUpperCase maps 'b' to 'B'. null and "" give "", not null.
            return String.valueOf(Character.toUpperCase(first)) + s.substring(1);
        } else {
            return s;
        }
    }

    /**
     * 把首字母变成小写的
     *
     * @param s
     * @return
     */
    public static String uncapitalize(String s) {
        // Mirrors capitalize: only an upper-case first char changes, e.g. "Abc" gives "abc", and
        // null or "" give "".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return String.valueOf(Character.toLowerCase(first)) + s.substring(1);
        } else {
            return s;
        }
    }

    /**
     * 翻转字符串
     *
     * @param s
     * @return
     */
    public static String reverse(String s) {
        // Swaps chars from both ends toward the middle, leaving the middle char of an odd length
        // in place: "abcde" has mid 2, swaps positions 0-4 and 1-3 and gives "edcba"; null gives
        // "".
        if (s == null) {
            return "";
        }
        int len = s.length();
        if (len <= 1) {
            return s;
        }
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
     * 转半角的函数(DBC case)
     *
     * @param input 任意字符串
     * @return 半角字符串
     * <p/>
     * <p>
     * 全角空格为12288，半角空格为32 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248 中文表点符号没有半角
     * </p>
     */
    public static String toHalfWidth(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // Example: full-width Ａ (65313) lies in 65281-65374 and minus 65248 becomes A (65);
            // chars outside both cases are left as they are.
            if (c[i] == 12288) {
                // 如果是全角空格,变为半角空格
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                // 根据字符编码把全角字符转换为半角
                c[i] = (char) (c[i] - 65248);
                continue;
            }
            c[i] = c[i];
        }
        return new String(c);
    }

    /**
     * 半角转全角的函数(SBC case)
     *
     * @param input 任意字符串
     * @return 全角字符串
     * <p/>
     * <p>
     * 全角空格为12288，半角空格为32 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248 中文表点符号没有半角
     * </p>
     */
    public static String toFullWidth(String input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        char[] c = input.toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            // Inverse of toHalfWidth: ! (33) plus 65248 becomes 65281 and a space becomes 12288;
            // chars above 126 are left as they are.
            if (c[i] == 32) {
                // 如果是半角空格,变为全角空格
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] >= 33 && c[i] <= 126) {
                // 根据字符编码把半角字符转换为全角
                c[i] = (char) (c[i] + 65248);
                continue;
            }
            c[i] = c[i];
        }
        return new String(c);
    }

    /**
     * 判断是否中文字符
     *
     * @param str
     * @return
     */
    public static boolean isChinese(String str) {
        // null or "" return false, and so does any string longer than one char, because the
        // pattern must match the whole string.
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        return chinesePattern.matcher(str).matches();
    }

    /**
     * 计算显示宽度，中文的宽度为2，其余为1
     *
     * @param string
     * @return
     */
    public static int getDisplayWidth(String string) {
        if (StringUtils.isEmpty(string)) {
            return 0;
        }
        int len = 0;
        // Counts per UTF-16 char: "a中b" gives 1 + 2 + 1 = 4.
        for (int i = 0; i < string.length(); i++) {
            if (isChinese(String.valueOf(string.charAt(i)))) {
                len += 2;
            } else {
                len += 1;
            }
        }
        return len;
    }

    /**
     * 根据宽度进行截断
     * 如果超过总宽度，则截断，addEllipsis为true时加省略号
     *
     * @return
     */
    public static String truncateByWidth(String src, int totalWidth, boolean addEllipsis) {
        // A null source or a width of zero or less gives "".
        if (src == null || totalWidth <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String s = null;
        int len = 0;
        int width = 0;
        boolean exceed = false;
        boolean isHigh;
        int srcLen = src.length();
        char[] arr = src.toCharArray();
        for (; len < srcLen; len++) {
            s = String.valueOf(arr[len]);
            width += isChinese(s) ? 2 : 1;
            // If the width lands exactly on totalWidth while more characters follow, addEllipsis
            // drops the current character so the ellipsis takes its slot. Example: "abcd" with
            // totalWidth 3 and addEllipsis gives "ab…".
            if (width == totalWidth) {
                if (addEllipsis && len < srcLen - 1) {
                    exceed = true;
                    break;
                }
                sb.append(s);
                break;
            } else if (width > totalWidth) {
                if (addEllipsis) {
                    exceed = true;
                }
                break;
            } else {
                sb.append(s);
            }
        }
        //最后一个字符为高位，说明下一个字符为低位，需要删除
        if (sb.length() > 0) {
            isHigh = Character.isHighSurrogate(sb.charAt(sb.length() - 1));
            if (isHigh) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        // The ellipsis is added after the width loop and is not counted in it.
        if (exceed) {
            sb.append("\u2026");
        }
        return sb.toString();
    }


    /**
     * 根据长度截断字符串
     *
     * @param value     字符串原文
     * @param maxLength 最大长度
     * @return 如果原文长度大于最大长度，则返回maxLength-3长度的字符串和省略号，如果原文长度小于等于maxLength，则返回原文
     */
    public static String truncate(String value, int maxLength) {
        // Same as abbreviateWithOffset at offset 0, so maxLength below 4 throws and a longer value
        // keeps maxLength - 3 chars followed by "...".
        return abbreviateWithOffset(value, 0, maxLength);
    }

    /**
     * 按规则截取字符串</br>
     * offset等于0时,超出maxWidth添加省略号</br>
     * offset大于0时,首尾添加省略号</br>
     * offset===（offset,maxWidth+offset)</br>
     *
     * @param value
     * @param offset
     * @param maxWidth
     * @return
     */
    public static String abbreviateWithOffset(String value, int offset, int maxWidth) {
        if (value == null) {
            return null;
        }
        // Below 4 there is no room for at least one char plus "...".
        if (maxWidth < 4) {
            throw new IllegalArgumentException("Minimum abbreviation width is 4");
        }
        if (value.length() <= maxWidth) {
            return value;
        }
        // The offset is clamped to the length, then pulled back so at least maxWidth - 3 chars
        // remain after it. Example: length 15, maxWidth 10 and offset 10 leave only 5 chars, fewer
        // than 7, so offset becomes 8.
        if (offset > value.length()) {
            offset = value.length();
        }
        if ((value.length() - offset) < (maxWidth - 3)) {
            offset = value.length() - (maxWidth - 3);
        }
        // An offset of 4 or less is treated like 0: "abcdefghijklmno" with maxWidth 10 gives
        // "abcdefg...".
        if (offset <= 4) {
            return value.substring(0, maxWidth - 3) + "...";
        }

        if (maxWidth < 7) {
            throw new IllegalArgumentException("Minimum abbreviation width with offset is 7");
        }
        // With a larger offset the window starts there with "..." in front. For the 15-char string
        // and maxWidth 10, offset 5 gives "..." + truncate("fghijklmno", 7) = "...fghi...", while
        // offset 10, pulled back to 8, reaches the end and gives "...ijklmno"; both are 10 chars.
        if ((offset + maxWidth - 3) < value.length()) {
            return "..." + truncate(value.substring(offset), maxWidth - 3);
        } else {
            return "..." + value.substring(value.length() - (maxWidth - 3));
        }
    }

    /**
     * 字符串拼接，用于在字符串中间插入新的字符串
     *
     * @param source  原始字符串
     * @param value   待插入的字符串
     * @param maxSize 最大长度，方法拼接后，最后返回的字符串长度，必须为大于等于value长度加2且小于source长度，否则直接返回source
     * @return
     */
    public static String overlayMiddle(String source, String value, int maxSize) {
        // source comes back unchanged unless it is longer than maxSize and maxSize leaves at least
        // one source char on each side of value.
        if (isEmpty(source) || isEmpty(value) || maxSize >= source.length() || maxSize < value.length() + 2) {
            return source;
        }
        // The chars kept from source are split between both ends, the odd one going left. Example:
        // "abcdefghij" with "**" and maxSize 7 keeps 5 chars: leftIndex 3 and rightIndex 8 give
        // "abc**ij".
        int charLen = maxSize - value.length();
        int leftCharLen = charLen / 2;
        int leftIndex = (charLen % 2) + leftCharLen;
        int rightIndex = source.length() - leftCharLen;

        StringBuilder sb = new StringBuilder(maxSize);
        sb.append(source.substring(0, leftIndex)).append(value).append(source.substring(rightIndex));
        return sb.toString();
    }

    /**
     * 是否emoji
     *
     * @param codePoint
     * @return
     */
    public static boolean isEmoji(int codePoint) {
        // Takes a code point, not a char: every code point from 0x10000 up counts, and a lone
        // surrogate half passed in as a char falls in the surrogate range tested below.
        return (codePoint >= 0x2600 && codePoint <= 0x27bf) // 杂项特殊符号
                || isSpecialPunctuation(codePoint) || isSymbolBlock(codePoint) // 如果特殊符号（这里的特殊符号也
                // 包括 ！、？、。等标点）
                || codePoint >= 0x10000 // 辅助平面
                || codePoint >= '\ud800' && codePoint <= '\udfff' // 代理区
                || codePoint >= '\ue000' && codePoint <= '\uf8ff' // 私有使用
                || codePoint >= 0xFE00 && codePoint <= 0xFE0F;
    }

    /**
     * Helper for isEmoji: single code points plus ranges of spacing and format characters, as
     * labelled on each line.
     */
    private static boolean isSpecialPunctuation(int codePoint) {
        return (codePoint == 0x303D)    // 〽
                || (codePoint == 0x2049) // !?
                || (codePoint == 0x203C) // !!
                || (codePoint >= 0x2000 && codePoint <= 0x200F) // 两端对齐的格式符
                || (codePoint >= 0x2028 && codePoint <= 0x202F) // 无宽符
                || (codePoint == 0x205F) // 数学符
                || (codePoint >= 0x2065 && codePoint <= 0x206F); // 格式符
    }

    /**
     * Helper for isEmoji covering whole symbol blocks; the ranges are OR-ed, so their order does
     * not change the result.
     */
    private static boolean isSymbolBlock(int codePoint) {
        return (codePoint >= 0x2100 && codePoint <= 0x214F) // 符号区块
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)// 其它技术符号条目
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 额外的符号区块
                || (codePoint >= 0x2900 && codePoint <= 0x297F) // 箭头符
                || (codePoint >= 0x3200 && codePoint <= 0x32FF); // 封闭符集
    }

    public static String nullToEmpty(String str) {
        // Turns null into "" and returns any other string, including "", as it is.
        return str == null ? "" : str;
    }
}
