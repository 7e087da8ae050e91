package com.zalranex.tvs.http;

/**
 * http请求回调接口
 */

public interface ITvbHttpListen {

    /**
     * 请求开始时
     */
    void starting();

    /**
     * 请求失败,返回默认
     */
    void loadDeafalt(String engs);
}
