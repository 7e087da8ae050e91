/*
 * Declares the four callbacks a splash ad reports through: show, jump, close and failure.
 */
package com.zalranex.tvs.s;

public interface SplashAdListener {

    void onShow();
    void jump();
    void onClose(boolean isMaterialsShow);
    void onFail(String msg);

}
