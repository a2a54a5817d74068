package com.caldador.recycle.app;

/**
 * Payment pages under the base URL; callers append "orderId=..&type=.." (type 1 = cancel order,
 * type 2 = extend order). Read once, when this class is first used.
 */
public class PayUrls {
    /** 宝付 (bank card) payment page. */
    public static final String BAO_FOO_PAY_URL = App.getConfig().getBaseUrl() + "/pay/baofoo?";
    /** 汇潮 (Alipay) payment page. */
    public static final String HUICHAO_PAY_URL = App.getConfig().getBaseUrl() + "/pay/huichao?";
}
