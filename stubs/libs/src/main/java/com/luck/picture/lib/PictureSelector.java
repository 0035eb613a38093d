/*
 * Stand-in for the picture picker library com.luck.picture.lib (PictureSelector 2.x), which no
 * registry serves: only the members this app calls. It hands the choice to the device's own picker
 * and neither compresses nor crops.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Entry point: opens the picker for an activity and reads the files it returned. */
public final class PictureSelector {
    private static final String TAG = "PictureSelector";
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The files in a picker result: a file:// URI or a plain path gives its path; a content:// URI
     * is copied into the cache dir of the activity given to create(), and the copy's path is used.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        for (Uri uri : uris) {
            String path = pathOf(uri);
            if (path != null) result.add(new LocalMedia(path));
        }
        return result;
    }

    private static String pathOf(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        Activity activity = lastActivity.get();
        if (activity == null) return null;
        ContentResolver resolver = activity.getContentResolver();
        File dir = new File(activity.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File copy = new File(dir, System.currentTimeMillis() + "_" + displayName(resolver, uri));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot copy " + uri, e);
            copy.delete();
            return null;
        }
        return copy.getAbsolutePath();
    }

    /** The provider's display name of the file, else "image" with an extension from its type. */
    private static String displayName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                String name = new File(cursor.getString(0)).getName();
                if (!name.isEmpty()) return name;
            }
        } catch (RuntimeException ignored) {
            // no provider answers: fall back below
        }
        String type = null;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException ignored) {
            // unknown type
        }
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return ext == null ? "image" : "image." + ext;
    }
}
