package com.lanravo.livewallpaper.hologrid;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * Stand-in for the part of libGDX's Android backend that needs a GL surface and the GL thread,
 * which Robolectric doesn't have. It keeps the listener that the service's own
 * onCreateApplication made, sets Gdx.* and delivers the calls the GL thread would.
 */
public class BackendStandInService extends HologridWallpaperService {

    ApplicationListener listener;
    int width;
    int height;
    final MockGraphics graphics = new MockGraphics() {
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    };

    /**
     * Keeps the listener and ignores config, unlike libGDX's
     * AndroidLiveWallpaperService.initialize, which builds an AndroidLiveWallpaper with its GL
     * surface and input from config. No GL thread is started here, so create, resize and render
     * run only when this class calls them.
     */
    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        GdxNativesLoader.load();
        Gdx.app = new AndroidLiveWallpaper(this);
        Gdx.files = new DefaultAndroidFiles(getAssets(), this, false);
        Gdx.gl = Gdx.gl20 = new AndroidGL20();
        Gdx.graphics = graphics;
        Gdx.input = new MockInput() {
            InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
    }

    /**
     * The surface appears (the first time the application is created) or changes size.
     */
    public HologridWallpaperEngine surface(int width, int height) {
        this.width = width;
        this.height = height;
        if (listener == null) {
            onCreateApplication();
            listener.create();
        }
        listener.resize(width, height);
        return (HologridWallpaperEngine) listener;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            graphics.updateTime();
            listener.render();
        }
    }

    public void offset(float xOffset) {
        ((AndroidWallpaperListener) listener).offsetChange(xOffset, 0, 0.25f, 0, (int) (-xOffset * width), 0);
    }

    public void preview(boolean inPreview) {
        ((AndroidWallpaperListener) listener).previewStateChange(inPreview);
    }

    public void pauseAndResume() {
        listener.pause();
        listener.resume();
    }

    /**
     * A finger goes down at fromX, moves by stepX for each of the steps, then lifts.
     */
    public void drag(int fromX, int stepX, int steps) {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown(fromX, height / 2, 0, 0);
        for (int i = 1; i <= steps; i++) input.touchDragged(fromX + i * stepX, height / 2, 0);
        input.touchUp(fromX + steps * stepX, height / 2, 0, 0);
    }
}
