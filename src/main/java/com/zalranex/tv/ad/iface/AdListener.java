package com.zalranex.tv.ad.iface;

/**
 * Listener of the ads Builder.listen is given to (screen, quit, pause, content, app-quit ads).
 */
public interface AdListener {
}
