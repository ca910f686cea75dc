/*
 * Static, process-wide holder for screen width, height, rotation and a landscape flag. The setters
 * store values that the getters return, and every value is zero or false until it is set.
 */
package com.lanravo.util;

/**
 * The screen's size, rotation and orientation, shared by the wallpaper's parts.
 */
public class ScreenInfo {

    static int width = 0;
    static int height = 0;
    static int rotation = 0;
    public static boolean landscape = false;

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * The smaller side of the screen.
     */
    public static int getSize() {
        // Returns 0 until setSize runs. For a 480 by 800 screen it gives 480.
        return Math.min(width, height);
    }

    public static void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    public static void setRotation(int screenRotation) {
        rotation = screenRotation;
    }
}
