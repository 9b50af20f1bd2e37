import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's texts in white with the system font. The texts come from /text.txt, one
 * "id=text" line per id, in UTF-8. Anchors: 0 top-left at (x, y), 4 left edge at x and centred on
 * y, 5 centred on (x, y). Each draw sets its own clip to the box it draws in.
 */
public final class TextRenderer
{

    public static Font font;                             // шрифт всех текстов
    private static String[] texts = new String[48];      // тексты по номерам

    static
    {
        try
        {
            InputStream in = TextRenderer.class.getResourceAsStream("/text.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read())
            {
                bytes.write(b);
            }
            in.close();

            String table = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < table.length())
            {
                int end = table.indexOf('\n', start);
                if (end < 0)
                {
                    end = table.length();
                }
                String line = table.substring(start, end);
                int equals = line.indexOf('=');
                if (equals > 0)
                {
                    texts[Integer.parseInt(line.substring(0, equals))] = line.substring(equals + 1);
                }
                start = end + 1;
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static char[] getText(int id, Font font)
    {
        return texts[id].toCharArray();
    }

    public static char[] toChars(String string)
    {
        return string.toCharArray();
    }

    /**
     * Joins a and b with a separator: -1 a space, -2 a line break.
     */
    public static char[] joinText(char[] a, char[] b, byte separator)
    {
        char[] joined = new char[a.length + 1 + b.length];
        System.arraycopy(a, 0, joined, 0, a.length);
        joined[a.length] = separator == -2 ? '\n' : ' ';
        System.arraycopy(b, 0, joined, a.length + 1, b.length);
        return joined;
    }

    /**
     * Splits text[start..start+length) into lines no wider than maxWidth, breaking at spaces and
     * line breaks. Returns the start and end offsets of each line, in pairs.
     */
    public static int[] wrapText(char[] text, int start, int length, int maxWidth)
    {
        int[] layout = new int[2 * (length + 1)];
        int lines = 0;
        int lineStart = start;
        int lastSpace = -1;

        for (int i = start; i <= start + length; i++)
        {
            if (i == start + length || text[i] == '\n')
            {
                layout[2 * lines] = lineStart;
                layout[2 * lines + 1] = i;
                lines++;
                lineStart = i + 1;
                continue;
            }
            if (text[i] == ' ')
            {
                lastSpace = i;
            }
            if (lastSpace > lineStart && font.charsWidth(text, lineStart, i + 1 - lineStart) > maxWidth)
            {
                layout[2 * lines] = lineStart;
                layout[2 * lines + 1] = lastSpace;
                lines++;
                lineStart = lastSpace + 1;
            }
        }

        int[] result = new int[2 * lines];
        System.arraycopy(layout, 0, result, 0, result.length);
        return result;
    }

    /**
     * Draws the lines of layout from firstLine on, inside rect {left, top, right, bottom}: with
     * anchor 5 centred in it, with anchor 0 from its top-left corner.
     */
    public static void drawBlock(Graphics graphics, char[] text, int[] layout, int firstLine, int[] rect, int anchor)
    {
        int lines = layout.length / 2 - firstLine;
        int x = (anchor & 1) != 0 ? (rect[0] + rect[2]) / 2 : rect[0];
        int y = (anchor & 4) != 0 ? (rect[1] + rect[3] - lines * font.getHeight()) / 2 : rect[1];

        for (int line = firstLine; line < layout.length / 2; line++)
        {
            char[] chars = new char[layout[2 * line + 1] - layout[2 * line]];
            System.arraycopy(text, layout[2 * line], chars, 0, chars.length);
            drawChars(graphics, chars, x, y, anchor & 1);
            y += font.getHeight();
        }
    }

    public static void drawLabel(Graphics graphics, int id, int x, int y, int anchor)
    {
        drawChars(graphics, getText(id, font), x, y, anchor);
    }

    public static void drawChars(Graphics graphics, char[] chars, int x, int y, int anchor)
    {
        int w = font.charsWidth(chars, 0, chars.length);
        int h = font.getHeight();
        if ((anchor & 1) != 0)
        {
            x -= w / 2;
        }
        if ((anchor & 4) != 0)
        {
            y -= h / 2;
        }

        graphics.setClip(x, y, w, h);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        graphics.drawChars(chars, 0, chars.length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int measureText(int id, Font font)
    {
        char[] chars = getText(id, font);
        return font.charsWidth(chars, 0, chars.length);
    }

    /**
     * Glyphs 0-9 are the digits; any other id is the character of that code. Returns the
     * advance.
     */
    public static int drawGlyph(Graphics graphics, int glyph, int x, int y, int anchor)
    {
        char[] chars = {(char) (glyph <= 9 ? '0' + glyph : glyph)};
        drawChars(graphics, chars, x, y, anchor);
        return font.charWidth(chars[0]);
    }
}
