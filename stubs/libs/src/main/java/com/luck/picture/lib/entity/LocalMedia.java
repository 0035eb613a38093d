/*
 * Stand-in for the picture picker library com.luck.picture.lib (PictureSelector 2.x), which no
 * registry serves: only the members this app calls. It hands the choice to the device's own picker
 * and neither compresses nor crops.
 */
package com.luck.picture.lib.entity;

/** One chosen file. This stand-in neither compresses nor crops, so those paths are always empty. */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return "";
    }

    public String getCutPath() {
        return "";
    }

    public boolean isCompressed() {
        return false;
    }

    public boolean isCut() {
        return false;
    }
}
