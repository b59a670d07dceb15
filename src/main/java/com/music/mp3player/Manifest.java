/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.music.mp3player;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.music.player.for.tube.permission.C2D_MESSAGE";
    }
}
