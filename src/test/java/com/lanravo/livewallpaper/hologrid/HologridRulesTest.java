/*
 * JUnit tests under Robolectric that pin down rules the wallpaper depends on: the theme-name
 * fallback, per-cell alpha when fading is off, how GridCell's fade turns, the frame delay on a
 * large surface, and what happens under a different package name. The scenario tests start the
 * service through BackendStandInService, give it a surface and render frames before they read
 * engine fields.
 */
package com.lanravo.livewallpaper.hologrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the wallpaper rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class HologridRulesTest {

    @Test
    public void anyOtherThemeNameGivesBlue() {
        Theme.setTheme("Red");
        Theme.setTheme("Green");
        // Theme is static, so the last call decides. An unknown name such as Green is expected to
        // leave primaryColor blue, and a null name to throw.
        assertEquals(0xFF0064FF, Theme.primaryColor);
        assertThrows(NullPointerException.class, () -> Theme.setTheme(null));
    }

    @Test
    public void fadeOutAlphaFallsWithHeightWithinItsClamp() {
        BackendStandInService service = Robolectric.setupService(BackendStandInService.class);
        // The setting is committed before the surface exists, so the very first frame can already
        // see fading off.
        service.getSharedPreferences("settings", 0).edit().putBoolean("grid_fading", false).commit();
        HologridWallpaperEngine engine = service.surface(480, 800);
        service.frames(1);
        assertEquals(0.8f, engine.cells[0].getColor().a, 0);
        // Each cell is expected at 1 - 1.4 * index / 45, clamped between 0.1 and 0.8. Cell 0 gives
        // 1, clamped to 0.8. Cell 20 gives about 0.378. Cell 44 gives about -0.37, clamped to 0.1.
        assertEquals(1 - 1.4f * 20 / 45, engine.cells[20].getColor().a, 0.001f);
        assertEquals(0.1f, engine.cells[44].getColor().a, 0);
    }

    @Test
    public void cellFadeTurnsAtBothEnds() {
        GridCell cell = new GridCell(16, 16, new TextureRegion(), true);
        cell.setFade(0.8f, 0.2f, 1, true);
        cell.stepFade(0.5f);
        assertEquals(0.5f, cell.getColor().a, 0.001f);
        cell.stepFade(1);
        assertEquals(0.2f, cell.getColor().a, 0.001f);
        cell.stepFade(0.5f);
        assertEquals(0.5f, cell.getColor().a, 0.001f);
        cell.stepFade(1);
        cell.stepFade(0.25f);
        // After turning at 0.2, the fade climbs to 0.5. One more second overshoots 0.8, so it
        // clamps and turns down. The final 0.25 seconds then gives 0.8 - 0.15 = 0.65.
        assertEquals(0.65f, cell.getColor().a, 0.001f);
    }

    @Test
    public void largeScreensDrawAtTwentyFps() {
        BackendStandInService service = Robolectric.setupService(BackendStandInService.class);
        HologridWallpaperEngine engine = service.surface(1080, 1920);
        service.frames(1);
        // A 1080 by 1920 surface is expected to give 50 ms between frames, 20 per second, compared
        // with 33 ms at 480 by 800.
        assertEquals(50, engine.frameDelay);
    }

    @Test
    public void anotherPackageNameNeitherBuildsNorFollowsSettings() {
        BackendStandInService service = Robolectric.setupService(OtherPackageService.class);
        HologridWallpaperEngine engine = service.surface(480, 800);
        service.frames(1);
        assertNull(engine.cells);
        service.getSharedPreferences("settings", 0).edit().putBoolean("grid_fading", false).commit();
        // Fading is still expected to be on after the setting is committed as false, which shows
        // that this engine ignores the settings file.
        assertEquals(true, engine.fading);
    }

    public static class OtherPackageService extends BackendStandInService {
        @Override
        public String getPackageName() {
            return "com.example.wallpaper";
        }
    }
}
