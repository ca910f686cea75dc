/*
 * Loads the wallpaper's background and cell textures from internal assets, wraps each whole
 * texture in a TextureRegion, and switches both textures between linear and nearest filtering.
 */
package com.lanravo.livewallpaper.hologrid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The wallpaper's two textures, read from the assets background.png and cell.png.
 */
public class Assets {

    Texture background;
    Texture cell;
    TextureRegion backgroundRegion;
    TextureRegion cellRegion;

    /**
     * Must run before setSmooth. Until it does, the texture fields are null and setSmooth throws
     * NullPointerException. Each call builds new Texture objects.
     */
    public void load() {
        background = new Texture(Gdx.files.internal("background.png"));
        cell = new Texture(Gdx.files.internal("cell.png"));
        backgroundRegion = new TextureRegion(background);
        cellRegion = new TextureRegion(cell);
    }

    /**
     * Linear filtering when smooth, nearest otherwise.
     */
    public void setSmooth(boolean smooth) {
        TextureFilter filter = smooth ? TextureFilter.Linear : TextureFilter.Nearest;
        background.setFilter(filter, filter);
        cell.setFilter(filter, filter);
    }
}
