/*
 * Keeps one process-wide manager, created on the first getInstance, that stores the player
 * configuration passed to init.
 */
package dradelor.sdk.support.player.manager.aspect;

import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * Process-wide singleton that keeps the player configuration for aspect ratio handling, like
 * DefinitionManager.
 */
public class AspectRatioManager {
    private static AspectRatioManager instance;
    private PlayerConfiguration configuration;

    private AspectRatioManager() {
    }

    public static synchronized AspectRatioManager getInstance() {
        if (instance == null) {
            instance = new AspectRatioManager();
        }
        return instance;
    }

    public synchronized void init(PlayerConfiguration configuration) {
        this.configuration = Preconditions.checkNotNull(configuration);
    }

    public void release() {
        // Only the static reference is dropped: the next getInstance builds a new manager without
        // a configuration until init runs again, while holders of the old instance keep using it.
        instance = null;
    }
}
