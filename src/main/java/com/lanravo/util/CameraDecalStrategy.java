/*
 * Adds nothing to libGDX's CameraGroupStrategy and only passes the camera to the superclass
 * constructor.
 */
package com.lanravo.util;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;

/**
 * Draws decals as the camera sees them: libGDX's CameraGroupStrategy.
 */
public class CameraDecalStrategy extends CameraGroupStrategy {

    public CameraDecalStrategy(Camera camera) {
        super(camera);
    }
}
