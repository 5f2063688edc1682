// Stand-in for the platform library's StringUtils: only the member this project calls.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
