import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's full-screen canvas. Its thread runs the loading steps on the loading screen (5),
 * then shows the game screen (8) and repaints it about 20 times a second. Maps the phone keys to
 * handleKeyCode and the fire and pause keys.
 */
public abstract class BaseCanvas extends Canvas implements Runnable
{

    public static int width;                       // ширина экрана
    public static int height;                      // высота экрана
    public static int screenId;                    // текущий экран: 5 загрузка, 8 игра
    public static boolean needsRepaint;            // очистить экран перед следующим кадром
    public static final int keyFire = 0;           // правая софт-клавиша или выбор
    public static final int keyPause = 1;          // левая софт-клавиша
    public static boolean[] keys = new boolean[2]; // нажатые клавиши
    public static char[] text = new char[0];       // текст блока сообщений
    public static int[] textLayout = new int[0];   // разбивка text на строки
    public static BaseCanvas canvas;               // единственный холст игры
    private static int loaded;                     // выполнено шагов загрузки

    public BaseCanvas()
    {
        setFullScreenMode(true);
        canvas = this;
    }

    public abstract void renderFrame(Graphics graphics);

    public abstract void loadResources(int step);

    public abstract void handleKeyCode(int keyCode);

    public abstract void resetGame();

    public abstract void pauseGame();

    public abstract void resumeGame();

    public void setScreen(int id)
    {
        screenId = id;
        needsRepaint = true;
    }

    public void showGame()
    {
        setScreen(8);
        GameMidlet.display.setCurrent(this);
    }

    public void refreshBase()
    {
        keys[keyFire] = false;
        keys[keyPause] = false;
        needsRepaint = true;
    }

    public void notifyAction(int action)
    {
        GameMidlet.midlet.notifyAction(action);
    }

    public static void prepareLoading()
    {
        TextRenderer.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    /**
     * A soft key pressed while the game takes no input: on the game screen the fire key opens the
     * menu.
     */
    public static void sendKey()
    {
        if (keys[keyFire] && screenId == 8)
        {
            keys[keyFire] = false;
            canvas.notifyAction(0);
        }
    }

    public void run()
    {
        width = getWidth();
        height = getHeight();

        for (int i = 0; i < 4; i++)
        {
            loadResources(i);
            loaded = i + 1;
            repaint();
            serviceRepaints();
        }

        showGame();

        while (true)
        {
            repaint();
            serviceRepaints();
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                return;
            }
        }
    }

    protected void paint(Graphics graphics)
    {
        if (needsRepaint)
        {
            needsRepaint = false;
            graphics.setClip(0, 0, width, height);
            graphics.setColor(0);
            graphics.fillRect(0, 0, width, height);
        }

        if (screenId == 5)               // полоса загрузки
        {
            graphics.setClip(0, 0, width, height);
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(10, height / 2 - 4, width - 21, 8);
            graphics.fillRect(10, height / 2 - 4, (width - 20) * loaded / 4, 8);
        }
        else if (screenId == 8)
        {
            renderFrame(graphics);
        }
    }

    /**
     * Digit keys go to handleKeyCode before any game-action mapping, so key 5 shoots. While the
     * game takes no input, the soft keys go through sendKey, pressed only around that call.
     */
    protected void keyPressed(int keyCode)
    {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
            handleKeyCode(keyCode - KEY_NUM0);
            return;
        }

        int key;
        if (keyCode == -6)
        {
            key = keyPause;
        }
        else if (keyCode == -7 || getGameAction(keyCode) == FIRE)
        {
            key = keyFire;
        }
        else
        {
            return;
        }

        keys[key] = true;
        if (!GameScreen.inputEnabled)
        {
            sendKey();
            keys[key] = false;
        }
    }
}
