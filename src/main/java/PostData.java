/**
 * The form data of the next forum request ("&name=value..." as BbsCanvas builds it). The next
 * PageLoader posts it and clears it, so it is sent once.
 */
public final class PostData {
    public static String query = null;
}
