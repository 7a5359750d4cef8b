package app.common.util.text;

public class StatusPaths {

    /** A builder that starts with the given folder path, for appending a file name. */
    public static StringBuilder buildPath(String path) {
        return new StringBuilder(path);
    }
}
