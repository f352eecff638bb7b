import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A panel loaded by UiLoader from a .uid file, and each of its components: every node of the
 * file is a UiPanel. Coordinates are those of the 240x320 layout. The root holds the state, the
 * callback and the buttons; a panel with buttons is a menu and is the only kind that reacts to
 * keys.
 */
public class UiPanel
{
    static final int PANEL = 0;
    static final int PETFORM = 1;
    static final int FORM = 2;
    static final int RECT = 3;
    static final int FRAME = 4;
    static final int LABEL = 5;
    static final int TEXTBOX = 6;
    static final int BUTTON = 7;
    int kind;
    /**
     * "" when unnamed. A button's name is the command it sends.
     */
    String name;
    int x;
    int y;
    int w;
    int h;
    /**
     * Text colour of labels, text boxes and buttons; fill of a rect; outline of a frame.
     */
    int color;
    String text;
    UiPanel children[];
    /**
     * Root only. In a menu, the index of the focused button; in a PetForm, the page shown.
     */
    int state;
    /**
     * Root only: the callback set when the panel was loaded.
     */
    UiCallback callback;
    /**
     * Root only: the buttons in file order, which is the focus order.
     */
    UiPanel buttons[];
    /**
     * Root only: step 0 to 2 of the focus marker, which moves out by 2 px a step.
     */
    int tick;

    /**
     * Called every frame on the panel shown; steps the focus marker of a menu.
     */
    public void update()
    {
        if(buttons.length > 0)
        {
            tick++;
            if(tick >= 3)
                tick = 0;
        }
    }

    /**
     * Draws the node and its subtree shifted by (dx, dy); a menu then marks its focused button.
     * Panels and forms draw nothing themselves.
     */
    public void draw(Graphics graphics, int dx, int dy)
    {
        int left = x + dx;
        int top = y + dy;
        graphics.setColor(color);
        if(kind == RECT)
        {
            graphics.fillRect(left, top, w, h);
        } else if(kind == FRAME)
        {
            graphics.drawRect(left, top, w - 1, h - 1);
        } else if(kind == LABEL || kind == BUTTON)
        {
            // Top-left when the width is 0, otherwise centred across the width.
            if(w == 0)
                graphics.drawString(text, left, top, Graphics.TOP | Graphics.LEFT);
            else
                graphics.drawString(text, left + w / 2, top, Graphics.TOP | Graphics.HCENTER);
        } else if(kind == TEXTBOX)
        {
            drawWrapped(graphics, left, top);
        }
        for(int i = 0; i < children.length; i++)
        {
            if(isShown(children[i]))
                children[i].draw(graphics, dx, dy);
        }
        if(buttons != null && buttons.length > 0)
        {
            UiPanel button = buttons[state];
            graphics.setColor(button.color);
            graphics.drawRect(button.x + dx - 2, button.y + dy - 2, button.w + 3, button.h + 3);
            int tipX = button.x + dx - 4 - tick * 2;
            int midY = button.y + dy + button.h / 2;
            graphics.fillTriangle(tipX, midY, tipX - 6, midY - 5, tipX - 6, midY + 5);
        }
    }

    /**
     * Breaks the text at any character (Chinese has no spaces) to fit the width; lines that would
     * pass the height are left out.
     */
    private void drawWrapped(Graphics graphics, int left, int top)
    {
        Font font = graphics.getFont();
        int lineTop = top;
        int start = 0;
        while(start < text.length() && lineTop + font.getHeight() <= top + h)
        {
            int end = start + 1;
            while(end < text.length() && font.substringWidth(text, start, end + 1 - start) <= w)
                end++;
            graphics.drawSubstring(text, start, end - start, left, lineTop, Graphics.TOP | Graphics.LEFT);
            start = end;
            lineTop += font.getHeight();
        }
    }

    boolean isShown(UiPanel child)
    {
        return true;
    }

    /**
     * Menus only: 1 (up) and 4 (left) move the focus back, 2 (down) and 8 (right) move it on, both
     * wrapping; 16 (select) sends the focused button's command. Other panels ignore keys.
     */
    public void handleKeys(int keyCode)
    {
        if(buttons.length == 0)
            return;
        if(keyCode == 1 || keyCode == 4)
        {
            state--;
            if(state < 0)
                state = buttons.length - 1;
        } else if(keyCode == 2 || keyCode == 8)
        {
            state++;
            if(state >= buttons.length)
                state = 0;
        } else if(keyCode == 16)
        {
            callback.onCommand(buttons[state].name);
        }
    }

    /**
     * The first node of the subtree, depth first in file order, with the given name; null when
     * there is none.
     */
    public UiPanel findChild(String childName)
    {
        for(int i = 0; i < children.length; i++)
        {
            if(children[i].name.equals(childName))
                return children[i];
            UiPanel found = children[i].findChild(childName);
            if(found != null)
                return found;
        }
        return null;
    }

    public void setText(String s)
    {
        text = s;
    }

    public void setColor(int c)
    {
        color = c;
    }
}
