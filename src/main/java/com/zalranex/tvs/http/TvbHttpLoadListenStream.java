package com.zalranex.tvs.http;

import java.io.InputStream;

/**
 * 请求获取流类型
 */
public interface TvbHttpLoadListenStream extends ITvbHttpListen {
    /**
     * 获取流类型
     *
     * @param is 流对象
     */
    void loaded(InputStream is);

}
