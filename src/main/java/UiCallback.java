/**
 * Hands the command of a panel button to the menu that loaded the panel. UiLoader keeps the one
 * set last and gives it to each panel it loads.
 */
public class UiCallback
{
    private GameMenu menu;

    public UiCallback(GameMenu gameMenu)
    {
        menu = gameMenu;
    }

    /**
     * Called with the name of the focused button when the panel gets key 16 (select).
     */
    public void onCommand(String command)
    {
        menu.onCommand(command);
    }
}
