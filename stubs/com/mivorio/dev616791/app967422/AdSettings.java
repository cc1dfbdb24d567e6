package com.mivorio.dev616791.app967422;

/**
 * Stand-in for the ad network's settings: only the ad slot that the screens name.
 */
public final class AdSettings {

    public enum Slot {
        CONTENT
    }
}
