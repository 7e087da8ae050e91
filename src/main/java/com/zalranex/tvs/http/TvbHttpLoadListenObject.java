package com.zalranex.tvs.http;

/**
 * 请求获取obj类型
 */
public interface TvbHttpLoadListenObject extends ITvbHttpListen {
    /**
     * 获取obj类型
     *
     * @param obj 响应对象
     */
    void loaded(Object obj);

}
