/*
 * Rejects URLs that lack "://" or do not start with the lower-case text "http" by throwing
 * IllegalArgumentException.
 */
package com.lenovo.lsf.pay.net;

/**
 * CN: 网络连接各种小工具
 */
public class UrlUtil {
    /**
     * 验证请求链接是否合法
     *
     * @param URL 需要进行合法性验证的URL
     */
    public static void checkUrl(String URL) {
        // 要求http或https开头目前
        if (URL.indexOf("://") == -1) {
            throw new IllegalArgumentException(URL + " is not an right http url,no '://'");
        }

        if (!URL.startsWith("http")) {
            throw new IllegalArgumentException(URL + " is not an right http url,no \"http\"");
        }
    }
}
