/*
 * Stand-in for the customer-service chat SDK com.meiqia, which no registry serves and whose chat
 * service is not rebuilt here: only the members this app calls, so its code can run.
 */
package com.meiqia.meiqiasdk.imageloader;

/** Holds the image loader the app hands to the chat SDK. */
public final class MQImage {
    private static MQImageLoader imageLoader;

    private MQImage() {
    }

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }
}
