// Shim: the optimized build's name ByteString.getAppListByReader (the app's app-list parser relocated
// into okio.ByteString) for NvHTTP.getAppListByReader, which it hands on to, as the LinkedList its
// callers take.
package okio.r8;

import java.io.Reader;
import java.util.LinkedList;

import com.calmerix.nova.nvstream.http.NvApp;
import com.calmerix.nova.nvstream.http.NvHTTP;

public final class ByteString {
    private ByteString() {}

    public static LinkedList<NvApp> getAppListByReader(Reader reader) {
        return new LinkedList<>(NvHTTP.getAppListByReader(reader));
    }
}
