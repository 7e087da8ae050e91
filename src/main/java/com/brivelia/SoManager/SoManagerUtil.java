package com.brivelia.SoManager;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.live.db.RecordHelper;

/**
 * Entry points the app reaches through the native manager.
 */
public class SoManagerUtil {

    /**
     * Favourite mark of a channel sent from the PC side; those channels live on this device, so
     * the mark goes to the local store. Blocking: call it off the main thread.
     */
    public static boolean updatePcChannel(boolean isFavorite, String channelId) {
        try (RecordHelper store = new RecordHelper(ComponentContext.getApplication())) {
            return store.setFavorite(channelId, isFavorite);
        }
    }
}
