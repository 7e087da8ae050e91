package com.zalranex.tvs.http;

/**
 * 请求获取字符串类型
 */
public interface TvbHttpLoadListenString extends ITvbHttpListen {
    /**
     * 获取字符串类型
     *
     * @param s String对象
     */
    void loaded(String s);

}
