/*
 * Works out the display name through the content resolver, then streams the document's bytes into
 * the cache directory in 8 KB chunks and returns that file. A cached file with the same name is
 * overwritten.
 */
package quaretia.io.quaretia.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked document into the app's cache, under its own name, so that it can be uploaded as a file.
 */
public class FileUtil {

    public static File from(Context context, Uri uri) throws IOException {
        // Fallback for when the provider gives no display name, for example with a file Uri.
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (index >= 0 && cursor.moveToFirst()) {
                name = cursor.getString(index);
            }
            cursor.close();
        }
        // new File(name).getName() keeps only the part after the last slash, so a name such as
        // "a/b.pdf" becomes "b.pdf" and stays inside the cache directory.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; a blocking read into a non-empty buffer
            // returns at least one byte otherwise, so stopping on 0 as well loses nothing.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
