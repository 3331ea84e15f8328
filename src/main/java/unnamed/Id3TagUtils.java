package unnamed;

public class Id3TagUtils {

    /**
     * Returns the ID3 comment written into saved MP3 files, naming the app by its package, e.g.
     * "Made with com.example.app".
     */
    public static String buildComment(String packageName) {
        return "Made with " + packageName;
    }
}
