/*
 * End-to-end tests under Robolectric. Each test starts the service through BackendStandInService
 * with a 480 by 800 surface and one rendered frame. It then drives settings, home-screen offsets,
 * drags, preview, rotation, pause and the settings activity, and reads engine fields after the
 * frames that should apply them. Settings are written with commit, which is synchronous, so they
 * are on disk before the next frame.
 */
package com.lanravo.livewallpaper.hologrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.preference.ListPreference;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.input.GestureDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the wallpaper does, each through the wallpaper as its service starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HologridWallpaperTest {

    BackendStandInService service;
    HologridWallpaperEngine engine;
    SharedPreferences settings;

    @Before
    public void start() {
        service = Robolectric.setupService(BackendStandInService.class);
        engine = service.surface(480, 800);
        // This first frame is what moves the engine out of Setup, so the scene exists before any
        // test reads it.
        service.frames(1);
        settings = service.getSharedPreferences("settings", 0);
    }

    @Test
    public void startBuildsTheSceneInBlueAndListensForDrags() {
        assertEquals(45, engine.cells.length);
        // libGDX's Color.toString prints RRGGBBAA hex, so 0064ffff is the blue 0xFF0064FF at full
        // opacity.
        assertEquals("0064ffff", engine.background.getColor().toString());
        // A delay of 33 ms between frames, about 30 per second, is expected for this smaller
        // surface.
        assertEquals(33, engine.frameDelay);
        assertTrue(Gdx.input.getInputProcessor() instanceof GestureDetector);
    }

    @Test
    public void themeFromTheSettingsTintsTheBackgroundAtTheNextFrame() {
        settings.edit().putString("theme", "Pink").commit();
        service.frames(1);
        assertEquals("d25aa1ff", engine.background.getColor().toString());
    }

    @Test
    public void gridSettingsReachTheCells() {
        // With the default settings the cells are expected to blend additively, with GL_ONE as the
        // destination factor.
        assertEquals(GL20.GL_ONE, engine.cells[0].getMaterial().getDstBlendFactor());
        settings.edit().putBoolean("grid_fade_out", false).putBoolean("grid_fading", false)
                .putBoolean("grid_brightness", false).putBoolean("smooth", false).commit();
        service.frames(3);
        // With fade-out, fading and brightness off, every cell is expected to have a flat 0.8
        // alpha and normal alpha blending.
        for (GridCell cell : engine.cells) {
            assertEquals(0.8f, cell.getColor().a, 0);
            assertEquals(GL20.GL_ONE_MINUS_SRC_ALPHA, cell.getMaterial().getDstBlendFactor());
        }
        // Smooth off is expected to give nearest filtering, which is what Assets.setSmooth picks
        // for false.
        assertEquals(TextureFilter.Nearest, engine.assets.cell.getMagFilter());
    }

    @Test
    public void swipeMovesTheCameraUnlessPreviewOrCameraMovementOff() {
        for (int i = 0; i < 5; i++) service.offset(0.25f);
        // Five offsets of 0.25 are expected to set the scroll target to 50, and the next frame to
        // put the camera at x 10.
        assertEquals(50, engine.scrollPosition, 0);
        service.frames(1);
        assertEquals(10, engine.camera.position.x, 0.01f);

        service.drag(100, 25, 5);
        // A drag that arrives after offsets have been seen is expected to leave the target at 50.
        assertEquals(50, engine.scrollPosition, 0);

        service.preview(true);
        service.offset(0.25f);
        // In preview, and then with camera_movement off, a 0.25 offset is expected to reset the
        // target to 0.
        assertEquals(0, engine.scrollPosition, 0);
        service.preview(false);
        settings.edit().putBoolean("camera_movement", false).commit();
        service.offset(0.25f);
        assertEquals(0, engine.scrollPosition, 0);
    }

    @Test
    public void dragMovesTheTargetWithinEachGesturesBudgetUpToTheClamp() {
        service.drag(100, 25, 20);
        // Each drag of 20 steps of 25 pixels is expected to move the target by 48, not by the raw
        // 500 pixels. The third drag stops at the clamp of 100, and a leftward drag from 600
        // brings the target down by 48 to 52.
        assertEquals(48, engine.scrollPosition, 0);
        service.drag(100, 25, 20);
        assertEquals(96, engine.scrollPosition, 0);
        service.drag(100, 25, 20);
        assertEquals(100, engine.scrollPosition, 0);
        service.drag(600, -25, 20);
        assertEquals(52, engine.scrollPosition, 0);
    }

    @Test
    public void rotationRebuildsTheScene() {
        GridCell[] cells = engine.cells;
        // The landscape qualifier is set before the resize so that the configuration agrees with
        // the new 800 by 480 size.
        RuntimeEnvironment.setQualifiers("+land");
        service.surface(800, 480);
        // A resize to a new orientation is expected to put the engine back into Setup. The next
        // frame should rebuild the scene, giving Running and a new cells array.
        assertEquals(HologridWallpaperEngine.EngineState.Setup, engine.state);
        service.frames(1);
        assertEquals(HologridWallpaperEngine.EngineState.Running, engine.state);
        assertNotSame(cells, engine.cells);
    }

    @Test
    public void resumeStartsTheOffsetCountAgain() {
        for (int i = 0; i < 5; i++) service.offset(0.25f);
        // Five offsets are expected to count as 4, and a pause followed by a resume is expected to
        // reset the count to 0.
        assertEquals(4, engine.offsetEventCount);
        service.pauseAndResume();
        assertEquals(0, engine.offsetEventCount);
    }

    @Test
    public void settingsScreenReachesTheRunningWallpaper() throws Exception {
        // The manifest is expected to mark the settings activity as exported.
        assertTrue(service.getPackageManager().getActivityInfo(new ComponentName(service, HologridSettings.class), 0).exported);
        HologridSettings screen = Robolectric.buildActivity(HologridSettings.class).setup().get();
        ((ListPreference) screen.findPreference("theme")).setValue("Red");
        service.frames(1);
        assertEquals("e21b23ff", engine.background.getColor().toString());
    }
}
