/*
 * Stand-in for the picture picker library com.luck.picture.lib (PictureSelector 2.x), which no
 * registry serves: only the members this app calls. It hands the choice to the device's own picker
 * and neither compresses nor crops.
 */
package com.luck.picture.lib.config;

/** Selection modes and the default request code. */
public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
