/*
 * Stand-in for the picture picker library com.luck.picture.lib (PictureSelector 2.x), which no
 * registry serves: only the members this app calls. It hands the choice to the device's own picker
 * and neither compresses nor crops.
 */
package com.luck.picture.lib.config;

/** Kinds of media a picker can be opened for. */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
