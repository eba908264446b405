// Shim: the optimized build's names kotlin.openPath, kotlin.openCacheFileForInput and
// kotlin.readInputStreamToString: the app's cache-file helpers, relocated as top-level functions of
// package kotlin, which has no such members. They do the work themselves with java.io.
package kotlin.r8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class CacheFilesKt {
    private CacheFilesKt() {}

    /** The file at dir/names[0]/names[1]/... */
    public static File openPath(File dir, String... names) {
        File file = dir;
        for (String name : names) file = new File(file, name);
        return file;
    }

    public static FileInputStream openCacheFileForInput(File dir, String... names) throws FileNotFoundException {
        return new FileInputStream(openPath(dir, names));
    }

    /** Reads the stream to its end as UTF-8 and closes it. */
    public static String readInputStreamToString(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
