package app.wallpaper;

import config.StyleUtils;

/**
 * Maps selector ids to a sound URI and a scaled volume through StyleUtils.
 */
class ResourceBridge {
    public static String getLabel(int id) {
        return StyleUtils.soundUri(id);
    }

    public static float getScaledValue(float value) {
        return StyleUtils.volume(value);
    }
}
