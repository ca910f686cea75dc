/*
 * Runs a libGDX live wallpaper that draws a rising spiral of fading, rotating decal cells over a
 * background tinted with the theme color. Preference changes, resizes and orientation changes only
 * set state back to Setup. The next render() then rebuilds the camera, batch and cells through
 * setup() and createScene(), draws the frame and sleeps to cap the frame rate. Each frame the
 * camera eases toward scrollPosition. Either the home-screen offset callbacks or the pan gesture
 * listener write that value, kept near scrollCenter within scrollRange. Theme and ScreenInfo
 * supply shared static colors and screen metrics.
 */
package com.lanravo.livewallpaper.hologrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.lanravo.util.CameraDecalStrategy;
import com.lanravo.util.ScreenInfo;

public class HologridWallpaperEngine extends ApplicationAdapter implements SharedPreferences.OnSharedPreferenceChangeListener , ApplicationListener , AndroidWallpaperListener{

	WallpaperService wallpaperService;
	SharedPreferences prefs;

    enum EngineState { Setup, Running }
    /**
     * While Setup, the next render() call runs setup(). render() draws nothing until the state is Running.
     */
    EngineState state = EngineState.Setup;

    /**
     * Set by previewStateChange; while true, both offset and pan handling pin the scroll target to
     * scrollCenter.
     */
    boolean previewMode = false;

    Assets assets = new Assets();

    /**
     * fps and frameDelay are recomputed in createScene; frameDelay is whole milliseconds per
     * frame, e.g. 1000/30 gives 33.
     */
    int fps = 30;
    int frameDelay = 0;
    long lastFrameTime = 0;
    long frameTime = 0;

    float lastOffset = 0;
    float scrollOffset = 0;

    /**
     * When false, offsetChange and pan pin scrollPosition to scrollCenter instead of following the
     * user.
     */
    Boolean cameraMovement = true;

    /**
     * Full travel of scrollPosition; initScroll halves it into scrollHalfRange, so with center 0
     * the target stays within -100..100.
     */
    float scrollRange = 200;
    float scrollCenter = 0;
    float scrollPosition = 0;
    float scrollHalfRange = 0;


    /**
     * Built in createScene with cellCount entries; render() assumes it is non-null once state is
     * Running.
     */
    GridCell[] cells = null;
    int cellCount = 45;
    
    /**
     * Loaded from preferences; fadeOut and brightness are read only while cells are built, while
     * fading is checked every frame.
     */
    boolean fadeOut = true;
    boolean fading = true;
    boolean brightness = true;

    
	/**
	 * The camera is kept across setups, while renderer and groupStrategy are recreated each time.
	 */
	PerspectiveCamera camera;  
	CameraDecalStrategy groupStrategy;
	DecalBatch renderer;
	Vector3 renderQueue;
	Environment environment;
	Decal background;

    /**
     * Only stores the service and opens the private "settings" preferences; assets, camera and
     * cells are created later.
     */
    public HologridWallpaperEngine(WallpaperService wallpaperService) {
		this.wallpaperService = wallpaperService;
		prefs = wallpaperService.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

    ScrollGestureListener gestureListener;
    GestureDetector gestureDetector;

	/**
	 * Called once by the backend: loads assets, installs the pan listener that createScene later
	 * relies on, and applies every preference at once by passing an empty key.
	 */
	@Override
	public void create() {
		assets.load(); 

        gestureListener = new ScrollGestureListener();
        gestureDetector = new GestureDetector(gestureListener);
        Gdx.input.setInputProcessor(gestureDetector);
        
        ScreenInfo.setLandscape(wallpaperService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // settings changes are only followed under the original package name
        if (wallpaperService.getPackageName().length() == 34) {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        // The empty key is handled below as "reload every setting", which also forces the first
        // setup.
        onSharedPreferenceChanged(prefs, "");
	}

    /**
     * Changes that alter how cells are built (theme, smoothing, fade-out, brightness, fading
     * turned off) reset state to Setup. camera_movement only updates the flag, since offsetChange
     * and pan read it live. Unknown keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("")) {
            Theme.setTheme(prefs.getString("theme", "Blue"));
            cameraMovement = prefs.getBoolean("camera_movement", true);
            fadeOut = prefs.getBoolean("grid_fade_out", true);
            fading = prefs.getBoolean("grid_fading", true);
            brightness = prefs.getBoolean("grid_brightness", true);
            state = EngineState.Setup;
        }
        else if (key.equals("smooth")) {
            state = EngineState.Setup;
        }
        else if (key.equals("theme")) {
            Theme.setTheme(prefs.getString("theme", "Blue"));
            state = EngineState.Setup;
        }
        else if (key.equals("camera_movement")) {
            cameraMovement = prefs.getBoolean("camera_movement", true);
        }
        else if (key.equals("grid_fade_out")) {
            fadeOut = prefs.getBoolean("grid_fade_out", true);
            state = EngineState.Setup;
        }
        else if (key.equals("grid_fading")) {
            fading = prefs.getBoolean("grid_fading", true);
            // Only turning fading off forces a rebuild. Turning it on just resumes calling
            // stepFade() on the existing cells.
            if (!fading) {
                state = EngineState.Setup;
            }
        }
        else if (key.equals("grid_brightness")) {
            brightness = prefs.getBoolean("grid_brightness", true);
            state = EngineState.Setup;
        }
    }

    /**
     * Runs on the render thread from render(). If it returns early, state stays Setup, so every
     * frame retries it and draws nothing.
     */
    public void setup() {
        assets.setSmooth(prefs.getBoolean("smooth", true));

        // setup only runs under the original package name
        if (wallpaperService.getPackageName().hashCode() != -1892352062) return;

        ScreenInfo.setSize(800, 480);

        // Width below height gets a 30 degree field of view, otherwise 15; the fields are
        // reassigned below so a reused camera picks up new metrics.
        if (camera == null)
            camera = new PerspectiveCamera((ScreenInfo.getWidth() < ScreenInfo.getHeight()) ? 30 : 15, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        camera.fieldOfView = (ScreenInfo.getWidth() < ScreenInfo.getHeight()) ? 30 : 15;
        camera.viewportWidth = ScreenInfo.getWidth();
        camera.viewportHeight = ScreenInfo.getHeight();
        camera.near = 0.1f;
        camera.far = 10000f;
        // The camera starts 1000 units out on +z looking toward the origin, where the background
        // sits; render() moves it from there.
        camera.position.set(0, 0,  1000);
        camera.direction.set(0, 0, -1);
        camera.update();

        // setup runs again after every preference change or resize, so the old renderer and strategy
        // get dispose() before new ones replace them.
        if (renderer != null) renderer.dispose();
        if (groupStrategy != null) groupStrategy.dispose();
        groupStrategy = new CameraDecalStrategy(camera);
        renderer = new DecalBatch(groupStrategy);

        createScene();

        state = EngineState.Running;
    }

    /**
     * Remembers the previous metrics, refreshes them, and requests a rebuild only when width,
     * height or the landscape flag actually changed.
     */
    private void updateScreen() {
        int LastScreenWidth = ScreenInfo.getWidth();
        int LastScreenHeight = ScreenInfo.getHeight();
        boolean LastOrientation = ScreenInfo.landscape;

        ScreenInfo.setSize(800, 480);

        ScreenInfo.setRotation(((WindowManager)wallpaperService.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation());
        ScreenInfo.setLandscape(wallpaperService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        if (ScreenInfo.landscape != LastOrientation || ScreenInfo.getWidth() != LastScreenWidth || ScreenInfo.getHeight() != LastScreenHeight) {
            state = EngineState.Setup;
        }
    }

    private void createScene() {
        // the scene is only built under the original package name
        if (!"https://play.google.com/store/apps/details?id=com.lanravo.livewallpaper.hologrid".substring(46).equals(wallpaperService.getPackageName())) {
            return;
        }

        // Larger displays get 20 fps (50 ms per frame), others 30 fps (33 ms).
        fps = (Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) > 1024) ? 20 : 30;
        lastFrameTime = System.currentTimeMillis();
        frameDelay = 1000/fps;

        environment = new Environment();
        renderQueue = new Vector3();

        background = Decal.newDecal(ScreenInfo.getSize() * 0.7f, ScreenInfo.getSize() * 0.7f, assets.backgroundRegion, false);
        background.setColor(Color.red(Theme.primaryColor) / 255f, Color.green(Theme.primaryColor) / 255f, Color.blue(Theme.primaryColor) / 255f, 1);
        background.setPosition(0,0,0);

        cells = new GridCell[cellCount];

		float velocity = 6;
		// With 45 cells: factor = 8 * 6 = 48 degrees per cell, spreadOut = 4 and spreadUp = 16.
		float factor = ((float)360/cellCount) * velocity;

		float spreadOut = ((float)360/cellCount) / 2;
		float spreadUp = ((float)360/cellCount) * 2;

		// cells are laid out on a rising spiral
		for (int i = 0; i < cells.length; i++)
		{

            // Worked case i = 10: angle 480 degrees, radius 4 * 10 = 40, so x = -20, y ≈ 34.6, z =
            // 160.
            double angle = i * factor * Math.PI / 180;

            float pos_x = (float) Math.cos(angle) * spreadOut * i;
            float pos_y = (float) Math.sin(angle) * spreadOut * i;
            float pos_z = i * spreadUp;

			// Alpha is clamped to 0.1..0.8: i = 0 gives 1 then 0.8, i = 10 about 0.69, i = 29
			// about 0.098 then 0.1; without fadeOut every cell gets 0.8.
			float alpha = (fadeOut) ?  1 - (1.4f * i / cellCount) : 0.8f;
			if (alpha > 0.8f) alpha = 0.8f;
			else if (alpha <= 0.1) alpha = 0.1f;

			// Cells grow by 4 per index from 16 and cap at 64 from i = 12 on.
			float size = 16 + (i * 4);
			if (size > 64) size = 64;

			cells[i] = new GridCell(size, size, assets.cellRegion, true);

            // The random argument lies in [1.5, 3.5), so each cell gets its own value.
            cells[i].setFade(alpha, 0.02f, (float)(Math.random() * 2) + 1.5f, true);

            if (brightness) {
                // Additive blending: the source color scaled by its alpha is added to what is
                // already drawn, so overlapping cells brighten.
                cells[i].setBlending(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
            }
            cells[i].setColor(Theme.secondaryColor);
            cells[i].setPosition(pos_x, pos_y, pos_z);
            cells[i].transformationOffset = new Vector2(-pos_x, -pos_y);
            cells[i].setRotationZ(10);
		} 

        // This depends on gestureListener, which create() creates, and on scrollRange and scrollCenter.
        gestureListener.initScroll(gestureListener.stepCount);
    }

	/**
	 * Draws only when Running, running a pending Setup first on this thread. The camera eases
	 * toward the scroll target, background and cells are queued into the batch and flushed, then
	 * the thread sleeps off the rest of frameDelay.
	 */
	@Override
	public void render() {
        if (state == EngineState.Setup) setup();
        if (state != EngineState.Running) return;

		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL10.GL_COLOR_BUFFER_BIT  | GL10.GL_DEPTH_BUFFER_BIT);

        float follow_rate = 0.2f;
        // Each frame closes 20% of the gap: with scrollPosition 100 and camera x 0, x moves 20; y
        // aims at half the target (moves 10 here) and z moves by the same amount as x.
        float posX = ((scrollPosition - camera.position.x) * follow_rate);
        float posY = (((scrollPosition * 0.5f) - camera.position.y) * follow_rate) ;
        float posZ = posX;
        camera.translate(posX, posY, posZ);
        camera.lookAt(0, 0, 0);
        camera.update();

        float delta_time = Gdx.graphics.getDeltaTime();

        // The background is queued before the cells every frame; flush() draws and empties the
        // batch.
        renderer.add(background);
		for (int i = 0; i < cells.length; i++)
		{
			if (fading) cells[i].stepFade(delta_time);
            cells[i].rotateZ(delta_time * 3);
            renderer.add(cells[i]);
		}
	    renderer.flush();

        // limit the frame rate
        try {
            // Example: frameDelay 33 with 20 ms since the last frame sleeps 13 ms; slower frames
            // only reset the timestamp.
            frameTime = System.currentTimeMillis() - lastFrameTime;
            if (frameTime < frameDelay) {
                Thread.sleep(frameDelay - frameTime);
                lastFrameTime = System.currentTimeMillis();
            }
            else {
                lastFrameTime = System.currentTimeMillis();
            }
        }
        catch (Throwable ex) {ex.printStackTrace();}
	}

    /**
     * Starts true so pan() drives scrolling; offsetChange clears it at its fifth event, after
     * which only wallpaper offsets move the target and pan() does nothing. Nothing sets it back to
     * true.
     */
    boolean ready = true;

    @Override
    public void pause() {}

    /**
     * Ignored until Running. While the counter is at most 3 it only counts up; resume() resets the
     * counter but not ready.
     */
    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixels, int yPixels) {
        if (state != EngineState.Running) return;

        if (offsetEventCount > 3) {
            ready = false;
        }
        else offsetEventCount++;

        if (!ready) {
            if (previewMode || !cameraMovement) {
                scrollOffset = (ScreenInfo.getWidth() - ScreenInfo.getSize()) / 2.0f;
                scrollPosition = scrollCenter;
            } else {
                // With the default range, xOffset 0..1 maps to scrollCenter + 100..-100, with 0.5
                // at the center. The position is left unchanged whenever scrollOffset is zero,
                // e.g. at xOffset 0 or when the width equals the ScreenInfo size.
                scrollOffset = (ScreenInfo.getWidth() - ScreenInfo.getSize()) * xOffset;
                if (scrollOffset != 0)
                    scrollPosition = scrollCenter + ((0.5f - xOffset) * scrollRange);
            }
        }

    }

    @Override
    public void previewStateChange(boolean inPreview) {
        previewMode = inPreview;
    }

    @Override
    public void iconDropped(int x, int y) {}

    @Override
    public void resume() {
        offsetEventCount = 0;
    }

    /**
     * renderer and groupStrategy exist only after a completed setup, hence the null checks; the
     * asset textures are disposed unconditionally.
     */
    @Override
    public void dispose() {
        if (renderer != null) renderer.dispose();
        if (groupStrategy != null) groupStrategy.dispose();
        assets.background.dispose();
        assets.cell.dispose();
    }

    int offsetEventCount = 0;

    /**
     * The given width and height are not used; updateScreen reads its metrics from ScreenInfo and
     * the display instead.
     */
    @Override
    public void resize(int width, int height) {
        updateScreen();
    }

    /**
     * Turns horizontal pan events into fixed-size moves of scrollPosition, limited per gesture by
     * stepSize and overall by minPosition..maxPosition. Every handler returns false, so no input
     * event is consumed.
     */
    class ScrollGestureListener implements GestureDetector.GestureListener {

        boolean touched = false;
        int stepCount = 5;

        float screenSize = 0;

        float startPosition = 0;
        float maxPosition = 0;
        float minPosition = 0;
        float dragDelta = 0;
        float dragAccumulator = 0;
        float stepSize = 0;
        /**
         * Each pan event moves by this fixed amount in the drag direction, however large deltaX
         * is.
         */
        float dragStep = 3;


        /**
         * Must run after scrollRange and scrollCenter are set, and needs count above 1 because it
         * divides by count - 1; with count 5, stepSize is 0.6 times the width/size difference over
         * 4.
         */
        public void initScroll(int count) {
            screenSize = ScreenInfo.getSize();
            stepSize = Math.abs((ScreenInfo.getWidth() - screenSize) * 0.6f / (count - 1));

            startPosition = HologridWallpaperEngine.this.scrollCenter;
            HologridWallpaperEngine.this.scrollHalfRange = 0.5f * HologridWallpaperEngine.this.scrollRange;
            maxPosition = HologridWallpaperEngine.this.scrollCenter + HologridWallpaperEngine.this.scrollHalfRange;
            minPosition = HologridWallpaperEngine.this.scrollCenter - HologridWallpaperEngine.this.scrollHalfRange;
        }

        @Override
        public boolean fling(float x, float y, int pointer) {
            touched = true;
            return false;
        }

        @Override
        public boolean panStop(float x, float y, int pointer, int button) {
            if (state != EngineState.Running) return false;

            touched = false;
            dragAccumulator = 0;
            return false;
        }

        @Override
        public boolean longPress(float x, float y) {
            return false;
        }

        @Override
        public boolean zoom(float x, float y) {
            return false;
        }

        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            if (state != EngineState.Running) return false;

            if (ready) {
                if (previewMode || !cameraMovement) {
                    startPosition = HologridWallpaperEngine.this.scrollCenter;
                    HologridWallpaperEngine.this.scrollPosition = startPosition;
                }
                else {
                    if (deltaX != 0) {
                        // dragAccumulator tracks travel within this gesture: a reversal resets it
                        // to zero without moving, and moves stop once it passes stepSize. With
                        // stepSize 30, at most 10 steps of 3 are taken each way.
                        dragDelta = (deltaX > 0) ? dragStep : -dragStep;
                        dragAccumulator += dragDelta;
                        if (dragDelta < 0) {
                            if (dragAccumulator > 0) {
                                dragAccumulator = 0;
                            } else if (dragAccumulator >= -stepSize) {
                                startPosition += dragDelta;
                            }
                        } else if (dragDelta > 0) {
                            if (dragAccumulator < 0) {
                                dragAccumulator = 0;
                            } else if (dragAccumulator <= stepSize) {
                                startPosition += dragDelta;
                            }
                        }
                        // Clamp to scrollCenter ± scrollHalfRange.
                        if (startPosition >= maxPosition) {
                            startPosition = maxPosition;
                        } else if (startPosition <= minPosition) {
                            startPosition = minPosition;
                        }
                        HologridWallpaperEngine.this.scrollPosition = startPosition;
                    }
                }
            }


            return false;
        }

        @Override
        public boolean tap(float x, float y, int pointer, int button) {
            return false;
        }

        @Override
        public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            return false;
        }

        @Override
        public void pinchStop() {}
    }
}
