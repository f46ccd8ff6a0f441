package com.lenovo.lsf.pay.crypto;

/**
 * A thin facade that passes straight through to RsaSigner.sign, so it likewise returns null on
 * failure.
 */
public class SignHelper {

    /**
     * 調用RSA簽名方法
     *
     * @param content 字符串
     * @param privateKey 私钥
     * @return 签名后字符串
     */
    public static String sign(String content, String privateKey,String charset) {
        return RsaSigner.sign(content, privateKey,charset);
    }
}
