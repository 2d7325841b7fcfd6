// Stand-in for an outside string helper library that no registry serves.
package net.owan.android.common.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
