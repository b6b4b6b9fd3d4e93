package com.dorsalia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The phone's MediaStore for tests: video and image rows in a database in memory, answering
 * content://media/external/{video,images}/media[/id].
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself; each install replaces the
     * database, dropping earlier rows.
     */
    private static SQLiteDatabase db;

    public static void install() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images"}) {
            // Column names match the MediaStore columns the gallery projects, so its projections
            // resolve against these tables unchanged.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER)");
        }
        // Registering under MediaStore.AUTHORITY makes the content resolver route the gallery's
        // media queries here.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes a file of size bytes into folder and adds it to table; a video lasts durationMs.
     */
    public static String add(String table, String folder, String name, int size, int durationMs) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The file holds size zero bytes, so its length on disk is exactly size.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // The same folder name always gives the same id, which groups files into one bucket.
        values.put("bucket_id", folder.hashCode());
        values.put("bucket_display_name", folder);
        // Later calls get larger values, so the last file added counts as the newest.
        values.put("datetaken", System.nanoTime());
        db.insert(table, null, values);
        // Code reading the duration through MediaMetadataRetriever gets durationMs for this path.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 3) {
            selection = "_id = ?";
            args = new String[]{segments.get(3)};
        }
        // Segment 1 names the table: video or images.
        return db.query(segments.get(1), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
