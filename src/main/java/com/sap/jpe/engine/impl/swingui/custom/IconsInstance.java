package com.sap.jpe.engine.impl.swingui.custom;

/**
 * This is a single instance for the icons.
 */
public class IconsInstance {
    /**
     * Created on first use and not synchronized, so first calls should come from one thread.
     */
    private static Icons mm_icons = null;

    public static Icons getIconsInstance() {
        if (mm_icons == null) {
            mm_icons = new Icons();
        }
        return mm_icons;
    }
}
