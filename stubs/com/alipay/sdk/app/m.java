/*
 * Stand-in for the Alipay SDK (not the real SDK): its result codes, code `g` and memo `h`.
 */
package com.alipay.sdk.app;

public enum m {
    SUCCEEDED(9000, "处理成功"),
    FAILED(4000, "系统繁忙，请稍后再试"),
    PAY_WAITING(8000, "支付结果确认中"),
    CANCELED(6001, "用户取消"),
    NETWORK_ERROR(6002, "网络连接异常");

    public final int g;
    public final String h;

    m(int code, String memo) {
        this.g = code;
        this.h = memo;
    }

    /**
     * The result for a code; an unknown code is FAILED.
     */
    public static m a(int code) {
        for (m result : values()) {
            if (result.g == code) {
                return result;
            }
        }
        return FAILED;
    }
}
