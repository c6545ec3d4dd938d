package cn.weltanor.YouYibiling.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's media store (pictures and videos in its gallery folder), as the test fills it. */
public class DeviceMedia extends ContentProvider {

    /**
     * These are static because Robolectric creates its own provider instance, and that instance
     * reads what install left here. install clears them, so rows never carry over from an earlier
     * test.
     */
    static final List<Object[]> pictures = new ArrayList<Object[]>();
    static final List<Object[]> videos = new ArrayList<Object[]>();

    /** Puts these files in the gallery: each picture a path, each video a path and its length in ms. */
    static void install(List<Object[]> pictureRows, List<Object[]> videoRows) {
        pictures.clear();
        pictures.addAll(pictureRows);
        videos.clear();
        videos.addAll(videoRows);
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The columns are whatever the caller asks for. Each row must list its values in that same
        // order, or the cursor holds the wrong values in each column.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any path containing "video" gets the video rows; every other path gets the pictures.
        for (Object[] row : uri.getPath().contains("video") ? videos : pictures) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells Android the provider started; there is nothing to open.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
