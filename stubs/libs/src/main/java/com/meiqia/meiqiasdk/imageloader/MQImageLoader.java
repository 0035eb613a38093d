/*
 * Stand-in for the customer-service chat SDK com.meiqia, which no registry serves and whose chat
 * service is not rebuilt here: only the members this app calls, so its code can run.
 */
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.regex.Pattern;

/** The image loading the chat screens delegate to the app. */
public abstract class MQImageLoader {
    private static final Pattern HAS_SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");

    public abstract void displayImage(Activity activity, ImageView imageView, String path, int loadingResId,
                                      int failResId, int width, int height,
                                      MQDisplayImageListener displayImageListener);

    public abstract void downloadImage(Context context, String path, MQDownloadImageListener downloadImageListener);

    /** A local file path becomes a file:// URI string; a URL or other URI is returned unchanged. */
    protected String getPath(String path) {
        if (path == null || path.isEmpty() || HAS_SCHEME.matcher(path).matches()) return path;
        return Uri.fromFile(new File(path)).toString();
    }

    public interface MQDisplayImageListener {
        void onSuccess(View imageView, String path);
    }

    public interface MQDownloadImageListener {
    }
}
