/*
 * Loads UI panels from "/UiData/<name>.uid" resources through UiLoader and GameMenu, and checks
 * their starting state, their named children, the PetForm pages, and key handling. loadRecording
 * installs a callback that appends each command string to the commands field. Because that vector
 * is shared, commands from every panel loaded in one test pile up in order, so the indexes keep
 * counting across panels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class UiLoaderTest
{
    private final Vector commands = new Vector();

    private UiPanel loadRecording(String name)
    {
        UiLoader.setCallback(new UiCallback(null)
        {
            public void onCommand(String command)
            {
                commands.addElement(command);
            }
        });
        return UiLoader.create(new GameMenu(null)).load("/UiData/" + name + ".uid");
    }

    @Test
    public void everyPanelHasTheChildrenGameMenuFills()
    {
        GameMenu menu = new GameMenu(null);
        String[][] named = {
                {"MissionLookUi", "textbox0", "label57", "label59"},
                {"PackUi", "textbox0", "label73"},
                {"WeaponupUi", "label59", "label60", "label61", "label62", "label63", "label64", "label65", "label66", "label68"},
                {"ConfirmUi", "label11"},
                {"ConfirmUi_1", "label6", "textbox0"},
                {"registerui", "textbox0"},
                {"shopui", "label43", "label44", "label45", "label51", "label52", "label53", "textbox0"}};
        // Every panel in uiNames is expected to load with state 0.
        for(int i = 0; i < menu.uiNames.length; i++)
            assertEquals(0, menu.loadPanel(menu.uiNames[i]).state);
        for(int i = 0; i < named.length; i++)
        {
            // The failure message names both the panel and the missing child.
            UiPanel panel = menu.loadPanel(named[i][0]);
            for(int j = 1; j < named[i].length; j++)
                assertNotNull(named[i][0] + " " + named[i][j], panel.findChild(named[i][j]));
        }
    }

    @Test
    public void petFormShowsThePageOfItsStateWithItsLabels()
    {
        PetForm form = (PetForm)new GameMenu(null).loadPanel("Lsoftmenu");
        UiForm page = form.getForm();
        assertEquals("form0", page.name);
        for(int i = 55; i <= 60; i++)
            assertNotNull(page.findChild("label" + i));
        // Setting state to 1 makes getForm return form1, which has its own labels and none of
        // form0's.
        form.state = 1;
        page = form.getForm();
        assertEquals("form1", page.name);
        for(int i = 47; i <= 51; i++)
            assertNotNull(page.findChild("label" + i));
        assertEquals(null, page.findChild("label55"));
    }

    @Test
    public void menuKeysMoveTheFocusAroundAndSelectSendsItsCommand()
    {
        UiPanel pause = loadRecording("PauseUi");
        // Codes 1, 2, 4 and 8 move the focus, and 16 sends the focused button's command. Code 0
        // leaves the focus where it is. The first select records "exit" and the second "backtown".
        pause.handleKeys(1);
        pause.handleKeys(16);
        pause.handleKeys(2);
        pause.handleKeys(8);
        pause.handleKeys(0);
        pause.handleKeys(16);
        assertEquals("exit", commands.elementAt(0));
        assertEquals("backtown", commands.elementAt(1));
        UiPanel right = loadRecording("rsoftmenu");
        // On rsoftmenu, key 4 then select records "shop" as the third command, after the two from
        // PauseUi.
        right.handleKeys(4);
        right.handleKeys(16);
        assertEquals("shop", commands.elementAt(2));
    }

    @Test
    public void panelsWithoutButtonsIgnoreKeys()
    {
        UiPanel confirm = loadRecording("ConfirmUi");
        // ConfirmUi has no buttons, so these keys neither change its state nor send a command.
        confirm.handleKeys(2);
        confirm.handleKeys(16);
        assertEquals(0, confirm.state);
        assertTrue(commands.isEmpty());
    }
}
