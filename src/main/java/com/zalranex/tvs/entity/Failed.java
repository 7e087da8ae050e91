/*
 * Failure kinds, each pairing a numeric code with a Chinese description, read through getCode and
 * getMsg.
 */
package com.zalranex.tvs.entity;

/**
 * 失败类型
 */
public enum Failed{

    FAILED_SHOW_UNPARSING(0, "物料解析失败"),

    FAILED_SHOW_OUTTIME(1, "物料加载超时"),

    FAILED_REQUEST_OUTTIME(2, "物料请求超时"),

    FAILED_REQUEST_PARAMETER_ERROR(-8, "参数校验错误"),

    FAILED_REQUEST_PARAMETER_MALFORMED(-2, "参数格式错误"),

    FAILED_REQUEST_DECRYPTION(-1, "解密失败"),

    FAILED_REQUEST_SYSTEM(-9, "系统错误"),

    FAILED_REQUEST_DISPLAY_EXCESS(3, "展示超量"),

    FAILED_REQUEST_NO_FILL(101, "无填充"),

    FAILED_REQUEST_PARAMS_ERROR(102, "参数获取错误"),

    FAILED_INIT_FAILED(103, "初始化失败"),

    FAILED_VIDEODOWNLOAD_FAILED(104, "视频下载失败"),

    FAILED_VIDEOINIT_FAILED(105, "视频初始化失败"),

    FAILED_VIDEOPLAY_FAILED(106, "视频播放失败")
    ;



    /**
     * Codes are distinct but do not follow the declaration order, so look a kind up by code, not
     * by ordinal. For example, FAILED_REQUEST_PARAMETER_ERROR has ordinal 3 but code -8.
     */
    private int code;

    private String msg;



    Failed(int code, String msg) {

        this.code = code;

        this.msg = msg;

    }



    public int getCode() {

        return code;

    }



    public String getMsg() {

        return msg;

    }

}
