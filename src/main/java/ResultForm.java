/**
 * The result of the last forum page load: PageLoader stores the page text here before it sets
 * BbsCanvas.parsePending, and the canvas loop reads it from there.
 */
public final class ResultForm {
    public static String text = null;

    public ResultForm() {
    }
}
