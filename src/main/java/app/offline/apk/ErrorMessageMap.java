/*
 * A fixed lookup, filled once in the constructor and then only read by name. CrashTest expects a
 * name with no entry here to show the crash details with no plain message before them; for such a
 * name, get returns null.
 */
package app.offline.apk;

import java.util.HashMap;

/**
 * Plain messages for common crashes, keyed by the exception's simple class name. Each ends in a
 * newline so that the details begin on the next line.
 */
final class ErrorMessageMap extends HashMap<String, String> {

    ErrorMessageMap() {
        put("NullPointerException", "Something was used before it was ready.\n");
        put("IllegalStateException", "The app got into a state it did not expect.\n");
        put("IllegalArgumentException", "A value was out of range.\n");
        put("IndexOutOfBoundsException", "A list was read past its end.\n");
        put("OutOfMemoryError", "The device ran out of memory.\n");
        put("SecurityException", "A permission the app needs was not granted.\n");
    }
}
