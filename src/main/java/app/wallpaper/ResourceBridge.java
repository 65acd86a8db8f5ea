/*
 * Passes sound-path and volume lookups straight through to StyleUtils.
 */
package app.wallpaper;

import config.StyleUtils;

class ResourceBridge {
    public static String getSoundUri(int id) {
        return StyleUtils.soundUri(id);
    }

    public static float getVolume(float value) {
        return StyleUtils.volume(value);
    }
}
