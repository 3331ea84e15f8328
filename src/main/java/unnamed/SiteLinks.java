/*
 * Holds one public, mutable site address string shared across the app.
 */
package unnamed;

public class SiteLinks {
    // site link
    public static String siteUrl = "https://studio.example/";
}
