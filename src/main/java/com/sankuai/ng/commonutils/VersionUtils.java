/*
 * Compares two dot-separated version names segment by segment. Each segment is a number,
 * optionally followed by a preview marker made of one letter a, b or p and a number, such as
 * "2b3". compareVersions returns 1 when local is higher, -1 when it is lower and 0 when they are
 * equal, deciding at the first segment that differs.
 */
package com.sankuai.ng.commonutils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionUtils {
    private static final Pattern versionPattern = Pattern.compile("([\\d\\.]+)([abp]\\d+)?");

    private VersionUtils() {
    }

    /**
     * 比较versionName版本
     *
     * @param local  本机版本
     * @param server 服务端版本
     * @return 返回值,local version > server version return 1;   local version < server version return -1; local version = server version return 0
     */
    public static int compareVersions(String local, String server) {

        // Both strings are split on dots, so each segment holds a single number part.
        String[] version1 = local.split("\\.");
        String[] version2 = server.split("\\.");

        int minLength = Math.min(version1.length, version2.length);
        for (int i = 0; i < minLength; ++i) {
            Matcher matcher1 = versionPattern.matcher(version1[i]);
            Matcher matcher2 = versionPattern.matcher(version2[i]);

            // A local segment that does not match returns -1 before the server segment is checked,
            // and a server segment that does not match then returns 1.
            if (!matcher1.matches()) {
                return -1;
            }
            int number1 = Integer.parseInt(matcher1.group(1));
            String a1 = matcher1.group(2);

            if (!matcher2.matches()) {
                return 1;
            }
            int number2 = Integer.parseInt(matcher2.group(1));
            String a2 = matcher2.group(2);

            // Numbers are compared first. At equal numbers a preview suffix ranks above none, so
            // "2b3" against "2" returns 1; two suffixes compare by letter (a < b < p) and then by
            // number, so "2b3" against "2b10" returns -1.
            if (number1 > number2) {
                return 1;
            } else if (number1 < number2) {
                return -1;
            } else {
                // number1 == number2
                if (a1 != null && a1.length() != 0) {
                    if (a2 == null || a2.length() == 0) {
                        return 1;
                    } else {
                        // local && server have valid preview part
                        String prefix1 = a1.substring(0, 1);
                        int suffixi1 = Integer.parseInt(a1.substring(1));
                        String prefix2 = a2.substring(0, 1);
                        int suffixi2 = Integer.parseInt(a2.substring(1));
                        if (prefix1.compareTo(prefix2) > 0) {
                            return 1;
                        } else if (prefix1.compareTo(prefix2) < 0) {
                            return -1;
                        } else {
                            // same prefix
                            if (suffixi1 > suffixi2) {
                                return 1;
                            } else if (suffixi1 < suffixi2) {
                                return -1;
                            }
                        }
                    }
                } else if (a2 != null && a2.length() != 0) {
                    // server preview version
                    return -1;
                }
                // both not preview version, check next number level
            }
        }

        // When all common segments tie, the longer list wins: "1.2.0" against "1.2" returns 1,
        // equal lengths return 0 and a shorter local list returns -1.
        if (minLength < version1.length) {
            return 1;
        } else if (minLength == version1.length && minLength == version2.length) {
            return 0;
        }
        return -1;
    }

}
