/*
 * Reads the member code and channel code from request headers of the same names; each gives null
 * when its header is absent.
 */
package cn.com.qj.bff.interceptor.service;

import javax.servlet.http.HttpServletRequest;

/**
 * @ Description: 请求头中的会员与渠道
 */
public class BaseInterUtil {
    public static String getMemberCode(HttpServletRequest request) {
        return request.getHeader("memberCode");
    }

    public static String getChannelCode(HttpServletRequest request) {
        return request.getHeader("channelCode");
    }
}
