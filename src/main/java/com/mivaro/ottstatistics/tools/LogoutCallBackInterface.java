package com.mivaro.ottstatistics.tools;

/**
 * Told when the logout event has been handed to the statistics service (sent true) or could not be (false).
 */
public interface LogoutCallBackInterface {
    void onLogoutFinished(boolean sent);
}
