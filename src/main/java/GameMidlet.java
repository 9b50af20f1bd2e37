import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the one GameScreen, shows it and starts its thread. Holds the menu that the
 * game opens through BaseCanvas.notifyAction(0).
 */
public final class GameMidlet extends MIDlet implements CommandListener
{

    public static GameMidlet midlet;
    public static Display display;
    public static GameScreen screen;
    public static List menu;

    protected void startApp()
    {
        // After a platform pause the frozen game is shown again; its thread still runs.
        if (screen != null)
        {
            display.setCurrent(screen);
            return;
        }

        midlet = this;
        display = Display.getDisplay(this);
        menu = new List("Menu", List.IMPLICIT, new String[]
        {
            "Continue", "New game", "Exit"
        }, null);
        menu.setCommandListener(this);
        screen = new GameScreen();
        display.setCurrent(screen);
        new Thread(screen).start();
    }

    protected void pauseApp()
    {
        // A game that the menu has paused keeps its first pauseStart.
        if (GameScreen.inputEnabled)
        {
            screen.pauseGame();
        }
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void notifyAction(int action)
    {
        if (action == 0)
        {
            display.setCurrent(menu);
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        switch (menu.getSelectedIndex())
        {
            case 0:
                screen.resumeGame();
                display.setCurrent(screen);
                break;

            case 1:
                screen.resetGame();
                display.setCurrent(screen);
                break;

            default:
                destroyApp(true);
                notifyDestroyed();
                break;
        }
    }
}
