/*
 * Startup and playback stages shown by StatusOverlay, each with a label and a numeric state: 0 not
 * started, 1 started, 2 finished, 100 in progress with a detail line, 404 failed with a message.
 * Constants are singletons, so states are shared process-wide; fail and progress record only while
 * the overlay is visible.
 */
package com.brivelia.common.status;

public enum LoadStage {

    GET_URL("获取服务地址"), GET_SO("下载JAR库"), GET_LOAD_SO("加载JAR库"), GET_DB("更新数据库"), GET_INIT("初始化配置数据"),
    INIT_CHANNEL("初始化渠道信息"), PLAY_CHANNEL("正在播放"), PLAY_PARSE("解析地址");
    int state = 0;
    String label;
    String errorMessage;
    String detail;

    LoadStage(String desc) {
        label = desc;
    }

    public void start() {
        state = 1;
    }

    public void finish() {
        state = 2;
    }

    public void fail(String errorMessage) {
        if (!StatusOverlay.isVisible()) {
            return;
        }
        state = 404;
        this.errorMessage = errorMessage;
    }

    public void progress(String des) {
        if (!StatusOverlay.isVisible()) {
            return;
        }
        state = 100;
        this.detail = des;
    }
}
