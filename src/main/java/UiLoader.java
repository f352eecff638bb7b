import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads panels from .uid files: UTF-8 text, one component a line,
 *
 *   KIND name x y w h color text
 *
 * KIND is PANEL, PETFORM, FORM, RECT, FRAME, LABEL, TEXTBOX or BUTTON; name is "-" when unnamed (a
 * button's name is its command); x, y, w, h are decimal 240x320 layout coordinates; color is hex
 * RRGGBB; text is the rest of the line, possibly empty. The first line is the panel; a line
 * indented further than the one above it is that one's child. A PETFORM panel's pages are its FORM
 * children. A panel given as 0x0 takes the size set by setSize.
 */
public class UiLoader
{
    private static final String KINDS[] = {"PANEL", "PETFORM", "FORM", "RECT", "FRAME", "LABEL", "TEXTBOX", "BUTTON"};
    private static UiCallback callback;
    private static int width;
    private static int height;
    private GameMenu menu;

    public static UiLoader create(GameMenu gameMenu)
    {
        UiLoader loader = new UiLoader();
        loader.menu = gameMenu;
        return loader;
    }

    /**
     * The callback given to the panels loaded from now on.
     */
    public static void setCallback(UiCallback uiCallback)
    {
        callback = uiCallback;
    }

    public static void setSize(int w, int h)
    {
        width = w;
        height = h;
    }

    /**
     * Reads a panel from the resource at path (relative to the classpath root).
     */
    public UiPanel load(String path)
    {
        String lines[];
        try
        {
            InputStream in = menu.getClass().getResourceAsStream(path);
            if(in == null)
                throw new RuntimeException("no panel " + path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte buffer[] = new byte[512];
            for(int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            in.close();
            lines = splitLines(new String(out.toByteArray(), "UTF-8"));
        } catch(IOException e)
        {
            throw new RuntimeException(path + ": " + e.getMessage());
        }
        UiPanel nodes[] = new UiPanel[lines.length];
        int depths[] = new int[lines.length];
        Vector buttons = new Vector();
        for(int i = 0; i < lines.length; i++)
        {
            depths[i] = 0;
            while(lines[i].charAt(depths[i]) == ' ')
                depths[i]++;
            nodes[i] = readNode(lines[i], depths[i]);
            if(nodes[i].kind == UiPanel.BUTTON)
                buttons.addElement(nodes[i]);
        }
        UiPanel panel = nodes[0];
        addChildren(nodes, depths, 0);
        if(panel.w == 0 && panel.h == 0)
        {
            panel.w = width;
            panel.h = height;
        }
        panel.callback = callback;
        panel.buttons = new UiPanel[buttons.size()];
        buttons.copyInto(panel.buttons);
        return panel;
    }

    /**
     * The non-blank lines of the file.
     */
    private static String[] splitLines(String s)
    {
        Vector lines = new Vector();
        int start = 0;
        while(start < s.length())
        {
            int end = s.indexOf('\n', start);
            if(end < 0)
                end = s.length();
            String line = s.substring(start, end);
            if(line.endsWith("\r"))
                line = line.substring(0, line.length() - 1);
            if(line.trim().length() > 0)
                lines.addElement(line);
            start = end + 1;
        }
        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static UiPanel readNode(String line, int pos)
    {
        String fields[] = new String[8];
        for(int i = 0; i < 7; i++)
        {
            int end = line.indexOf(' ', pos);
            if(end < 0)
                end = line.length();
            fields[i] = line.substring(pos, end);
            pos = end + 1;
        }
        fields[7] = pos < line.length() ? line.substring(pos) : "";
        int kind = -1;
        for(int i = 0; i < KINDS.length; i++)
        {
            if(KINDS[i].equals(fields[0]))
                kind = i;
        }
        UiPanel node;
        if(kind == UiPanel.PETFORM)
            node = new PetForm();
        else if(kind == UiPanel.FORM)
            node = new UiForm();
        else if(kind >= 0)
            node = new UiPanel();
        else
            throw new RuntimeException("unknown component: " + line);
        node.kind = kind;
        node.name = fields[1].equals("-") ? "" : fields[1];
        node.x = Integer.parseInt(fields[2]);
        node.y = Integer.parseInt(fields[3]);
        node.w = Integer.parseInt(fields[4]);
        node.h = Integer.parseInt(fields[5]);
        node.color = Integer.parseInt(fields[6], 16);
        node.text = fields[7];
        return node;
    }

    /**
     * Gives nodes[i] the following lines indented deeper than it as its subtree; returns the
     * index after that subtree.
     */
    private static int addChildren(UiPanel nodes[], int depths[], int i)
    {
        Vector children = new Vector();
        int j = i + 1;
        while(j < nodes.length && depths[j] > depths[i])
        {
            children.addElement(nodes[j]);
            j = addChildren(nodes, depths, j);
        }
        nodes[i].children = new UiPanel[children.size()];
        children.copyInto(nodes[i].children);
        return j;
    }
}
