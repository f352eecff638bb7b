import javax.microedition.midlet.MIDlet;

/**
 * The way back from the forum to the game: open(midlet, gameId, forumId) names the MIDlet whose
 * game is shown again, open() shows its game canvas (GameMidlet.startApp builds the canvas only
 * once and makes it current). The canvas was paused when the forum hid it, so it comes back on its
 * pause screen.
 */
public final class MainMenu {
    private static MIDlet midlet = null;

    public static void open(MIDlet midlet, String gameId, String forumId) {
        MainMenu.midlet = midlet;
    }

    public static void open() {
        ((GameMidlet) midlet).startApp();
    }
}
