/*
 * The live wallpaper service. When libGDX asks it for the application, it registers a
 * HologridWallpaperEngine built with this service and a configuration that turns on touch events.
 */
package com.lanravo.livewallpaper.hologrid;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The service Android binds for the wallpaper. It hands a HologridWallpaperEngine to libGDX.
 */
public class HologridWallpaperService extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Without touch events the drag gesture never sees a finger.
        config.getTouchEventsForLiveWallpaper = true;

        initialize(new HologridWallpaperEngine(this), config);
    }
}
