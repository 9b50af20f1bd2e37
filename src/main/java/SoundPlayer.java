import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The game's sounds through MMAPI: /s<id>.wav by id, /explosion.wav for the blast and the looping
 * /music.wav. Media errors are printed and the game goes on without the sound.
 */
public final class SoundPlayer implements PlayerListener
{

    private static final int[] ids = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10};   // 10 - взрыв
    public static Player[] players;            // звуки по номерам
    public static Player music;                // фоновая музыка
    public static boolean musicPlaying;        // играет ли музыка
    private static SoundPlayer listener;

    public SoundPlayer()
    {
        listener = this;
    }

    public static void init()
    {
        players = new Player[11];
        for (int i = 0; i < ids.length; i++)
        {
            players[ids[i]] = create(ids[i]);
        }
        music = create(-1);
    }

    private static Player create(int id)
    {
        String name = id < 0 ? "/music.wav" : id == 10 ? "/explosion.wav" : "/s" + id + ".wav";
        try
        {
            InputStream in = SoundPlayer.class.getResourceAsStream(name);
            Player player = Manager.createPlayer(in, "audio/x-wav");
            player.addPlayerListener(listener);
            player.realize();
            player.prefetch();
            return player;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public static void playSound(int id)
    {
        Player player = players[id];
        if (player == null)
        {
            return;
        }
        // A player that has stopped may be closed by the phone, so the next play gets a new one.
        players[id] = create(id);
        try
        {
            player.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void playEffect()
    {
        playSound(10);
    }

    /**
     * Starts the looping music when it is not playing; called every intro frame.
     */
    public static void resumeMusic()
    {
        if (musicPlaying || music == null)
        {
            return;
        }
        try
        {
            music.setLoopCount(-1);
            music.start();
            musicPlaying = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void playerUpdate(Player player, String event, Object eventData)
    {
        if (player == music && (END_OF_MEDIA.equals(event) || STOPPED.equals(event) || CLOSED.equals(event)))
        {
            musicPlaying = false;
            music = create(-1);
        }
    }
}
