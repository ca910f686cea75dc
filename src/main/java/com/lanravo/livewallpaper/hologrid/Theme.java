/*
 * Holds the two ARGB colors shared as static state; setTheme picks a pair by name.
 */
package com.lanravo.livewallpaper.hologrid;

public class Theme {

    public static int primaryColor = 0xFF0064FF;
    public static int secondaryColor = 0xFFFFFFFF;

    public static void setTheme(String theme) {

        if (theme.equals("Pink")) {
            primaryColor = 0xFFD25AA1;
            secondaryColor = 0xFFFFFFFF;
        }
        else if (theme.equals("Red")) {
            primaryColor = 0xFFE21B23;
            secondaryColor = 0xFFFFFFFF;
        }
        else {

            // Any other name, including Blue, gets this default pair.
            primaryColor = 0xFF0064FF;
            secondaryColor = 0xFFFFFFFF;
        }
    }
}
