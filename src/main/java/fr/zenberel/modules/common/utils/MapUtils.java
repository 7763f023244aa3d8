/*
 * Holds the default map zoom level, 14.
 */
package fr.zenberel.modules.common.utils;

public class MapUtils {

    public static final float DEFAULT_ZOOM_LEVEL = 14f;
}
