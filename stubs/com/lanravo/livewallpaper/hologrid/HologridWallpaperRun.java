package com.lanravo.livewallpaper.hologrid;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=HologridWallpaperRun`. Android's part is played by Robolectric,
 * the GL thread's by BackendStandInService; the run prints what the wallpaper did after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class HologridWallpaperRun {

    @Test
    public void run() {
        BackendStandInService service = Robolectric.setupService(BackendStandInService.class);
        HologridWallpaperEngine engine = service.surface(480, 800);
        service.frames(60);
        print("60 frames drawn", engine);

        service.drag(100, 25, 10);
        service.frames(20);
        print("finger dragged across", engine);

        for (float offset : new float[] {0, 0.5f, 1, 0, 0.5f, 1}) {
            service.offset(offset);
            service.frames(20);
            print("home screen at offset " + offset, engine);
        }

        PreferenceScreen screen = Robolectric.buildActivity(HologridSettings.class).setup().get().getPreferenceScreen();
        System.out.println("settings screen:");
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            System.out.println("  " + preference.getKey() + ": " + preference.getTitle()
                    + " = " + preference.getSharedPreferences().getAll().get(preference.getKey()));
        }
    }

    static void print(String step, HologridWallpaperEngine engine) {
        System.out.printf("%s: state %s, theme %06X on %06X, %d cells, camera at (%.1f, %.1f, %.1f), scroll target %.1f%n",
                step, engine.state, Theme.secondaryColor & 0xFFFFFF, Theme.primaryColor & 0xFFFFFF, engine.cells.length,
                engine.camera.position.x, engine.camera.position.y, engine.camera.position.z, engine.scrollPosition);
        for (int i : new int[] {0, 10, 44}) {
            GridCell cell = engine.cells[i];
            System.out.printf("  cell %d at (%.1f, %.1f, %.1f), alpha %.2f%n", i, cell.getX(), cell.getY(), cell.getZ(), cell.getColor().a);
        }
    }
}
