/*
 * Extends a libGDX Decal with a back-and-forth alpha animation. setFade fixes the alpha range and
 * a constant rate. Each stepFade call moves alpha by that rate times the elapsed seconds and
 * reverses direction at either limit. The RGB part of the colour is set on its own from an Android
 * ARGB int, so the running alpha is left alone.
 */
package com.lanravo.livewallpaper.hologrid;

import android.graphics.Color;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalMaterial;

/**
 * A cell of the grid: a decal whose alpha pulses between maxAlpha and minAlpha.
 */
public class GridCell extends Decal {

    float maxAlpha = 1;
    float minAlpha = 1;
    float alphaPerSecond = 0;
    boolean fadeOut = true;

    /**
     * Set up as Decal.newDecal(width, height, region, hasTransparency) sets up a decal.
     */
    public GridCell(float width, float height, TextureRegion region, boolean hasTransparency) {
        setTextureRegion(region);
        setBlending(hasTransparency ? GL20.GL_SRC_ALPHA : DecalMaterial.NO_BLEND, hasTransparency ? GL20.GL_ONE_MINUS_SRC_ALPHA : DecalMaterial.NO_BLEND);
        dimensions.set(width, height);
        setColor(1, 1, 1, 1);
    }

    /**
     * Starts at maxAlpha; each pulse from one end to the other takes the given seconds.
     */
    public void setFade(float maxAlpha, float minAlpha, float seconds, boolean fadeOut) {
        this.maxAlpha = maxAlpha;
        this.minAlpha = minAlpha;
        // The rate is the full range divided by the seconds. For example, 0.8 to 0.2 over 1 second
        // gives 0.6 per second.
        this.alphaPerSecond = (maxAlpha - minAlpha) / seconds;
        this.fadeOut = fadeOut;
        setColor(color.r, color.g, color.b, maxAlpha);
    }

    /**
     * Moves the alpha toward minAlpha while fading out and toward maxAlpha while fading in,
     * turning at each end.
     */
    public void stepFade(float delta) {
        // Starting at 0.8 and fading out, a step of 0.5 gives 0.8 - 0.6 * 0.5 = 0.5. A step of 1
        // from there gives -0.1, which is clamped to 0.2 and turns the fade inward, so any
        // overshoot past an end is dropped rather than carried into the next step.
        float alpha = color.a + (fadeOut ? -alphaPerSecond : alphaPerSecond) * delta;
        if (alpha <= minAlpha) {
            alpha = minAlpha;
            fadeOut = false;
        }
        else if (alpha >= maxAlpha) {
            alpha = maxAlpha;
            fadeOut = true;
        }
        setColor(color.r, color.g, color.b, alpha);
    }

    /**
     * Takes red, green and blue from an ARGB int and keeps the alpha.
     */
    public void setColor(int argb) {
        setColor(Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, color.a);
    }
}
