package de.telbevex.android.utils;

import java.io.InputStream;
import java.util.Scanner;

public final class Utils {
    private Utils() {
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream stream) {
        try (Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
