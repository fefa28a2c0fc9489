package com.velbevik.hais.mobile.camera.callback;

/**
 * Provide the getter method of Menu
 */
public interface MenuInfo {
    /**
     * Get the current value of specified Menu item.
     *
     * @param key menu key
     * @return menu value
     */
    String getCurrentValue(String key);

    /**
     * Get the currently operating camera ID
     * @return camera ID
     */
    String getCurrentCameraId();

    /**
     * Get the camera ID list
     * @return camera ID list
     */
    String[] getCameraIdList();
}
