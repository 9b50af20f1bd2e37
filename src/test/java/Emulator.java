import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet once in MicroEmulator's headless device and drives it as a player would: keys,
 * taps and the menu go through the emulator's display. Timers are moved back instead of waited for.
 */
public class Emulator
{
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int SELECT = -5;
    static final int DOWN = -2;

    static long now()
    {
        return System.currentTimeMillis();
    }

    static synchronized void start() throws Exception
    {
        if (GameMidlet.screen == null)
        {
            Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
            waitFor("the game screen", () -> GameScreen.screenId == 8 && GameScreen.gameState == 60);
        }
    }

    /** Level index level in play, every slot empty and no spawning unless a test asks for it. */
    static void play(int level) throws Exception
    {
        start();
        GameMidlet.menu.setSelectedIndex(0, true);
        GameMidlet.display.setCurrent(GameMidlet.screen);
        waitFor("the game screen", () -> display().getCurrent() == GameMidlet.screen);
        GameScreen.inputEnabled = false;
        frames();
        GameScreen.level = (short) level;
        GameScreen.lastSpawnTime = now() + 1000000;
        GameScreen.lastSpecialTime = now();
        GameScreen.levelStartTime = now();
        GameScreen.lastHealTime = now();
        for (int i = 0; i < 9; i++)
        {
            GameScreen.slotState[i] = 48;
            GameScreen.slotShot[i] = false;
        }
        GameScreen.kills = 0;
        GameScreen.civilianHits = 0;
        GameScreen.health = 100;
        GameScreen.explosionActive = false;
        GameScreen.godMode = false;
        GameScreen.hostageProtect = false;
        GameScreen.showCounter = false;
        GameScreen.showSlotFrames = false;
        GameScreen.messageTime = 0;
        GameScreen.fireTimes = new long[] {0, 0, 0, 0, 0, 0, 0, 10000};
        GameScreen.inputHistory = new int[10];
        GameScreen.inputEnabled = true;
        GameScreen.gameState = 60;
        frames();
    }

    /** The slots that hold a figure. */
    static int busySlots()
    {
        int busy = 0;
        for (int i = 0; i < 9; i++)
        {
            busy += GameScreen.slotState[i] != 48 ? 1 : 0;
        }
        return busy;
    }

    /** Puts slot in state, entered ageMs ago. */
    static void slot(int slot, int state, long ageMs)
    {
        GameScreen.slotTimes[slot] = now() - ageMs;
        GameScreen.slotState[slot] = (short) state;
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int keyCode) throws InterruptedException
    {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        handled();
    }

    static void digits(String keys) throws InterruptedException
    {
        for (int i = 0; i < keys.length(); i++)
        {
            key(Canvas.KEY_NUM0 + keys.charAt(i) - '0');
        }
    }

    static void tap(int x, int y) throws InterruptedException
    {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        handled();
    }

    /** Waits until the emulator's event queue has handled the keys and taps sent before. */
    static void handled() throws InterruptedException
    {
        boolean[] done = {false};
        GameMidlet.display.callSerially(() -> done[0] = true);
        waitFor("the event queue", () -> done[0]);
    }

    static void waitFor(String what, java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        long end = now() + 5000;
        while (!condition.getAsBoolean())
        {
            if (now() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Lets the canvas thread draw a few frames. */
    static void frames() throws InterruptedException
    {
        Thread.sleep(200);
    }

    /** One frame of the game screen, drawn as the emulator draws it. */
    static Image screenshot()
    {
        Image image = Image.createImage(GameScreen.width, GameScreen.height);
        GameMidlet.screen.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** True when every pixel of text id, drawn alone at (x, y, anchor), is white in image too. */
    static boolean showsLabel(Image image, int id, int x, int y, int anchor)
    {
        int w = image.getWidth();
        int h = image.getHeight();
        Image alone = Image.createImage(w, h);
        Graphics graphics = alone.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, w, h);
        TextRenderer.drawLabel(graphics, id, x, y, anchor);
        int[] label = new int[w * h];
        int[] shown = new int[w * h];
        alone.getRGB(label, 0, w, 0, 0, w, h);
        image.getRGB(shown, 0, w, 0, 0, w, h);
        int white = 0;
        for (int i = 0; i < label.length; i++)
        {
            if ((label[i] & 0xFFFFFF) == 0xFFFFFF)
            {
                white++;
                if ((shown[i] & 0xFFFFFF) != 0xFFFFFF)
                {
                    return false;
                }
            }
        }
        return white > 0;
    }

    static String text()
    {
        return new String(GameScreen.text);
    }
}
