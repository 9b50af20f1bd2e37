/*
 * Runs a nine-slot shooting gallery on a canvas. Each call to renderFrame both advances the game
 * and draws it, with timing taken from System.currentTimeMillis rather than from frame counts.
 * drawState moves the screen-level state held in gameState through waiting, intro, play, level
 * won, level failed, game over and a three-step centre-target sequence. Meanwhile drawSlot runs a
 * separate state machine for each of the nine slots, keyed by slotState and slotTimes.
 * handleKeyCode and pointerPressed shoot slots, compare typed keys with stored codes and switch
 * states, all through shared static fields. loadResources must run steps 0 to 3 in order before
 * play, because later steps and initLevel read images and arrays that earlier steps create.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields are static, so every instance reads and writes the same game state.
 */
public final class GameScreen extends BaseCanvas
{

    public static Image backgroundImage;     // фон игры
    public static Image[] targetBImages;          // кадры появления цели B
    public static Image[] targetCImages;          // кадры появления цели C
    public static Image[] targetAImages;          // кадры появления цели A
    public static Image[] targetDImages;          // кадры появления цели D
    public static Image[] deadTargetBImages;      // кадры гибели цели B
    public static Image[] deadTargetCImages;  // кадры гибели цели C
    public static Image[] deadTargetAImages;  // кадры гибели цели A
    public static Image[] deadTargetDImages;  // кадры гибели цели D
    public static Image[] hostageImages;      // кадры заложника
    public static Image treatImage;                // бонус для лечения
    public static Image[] thugImages;              // кадры особой цели в центральной ячейке
    public static Image aimImage;                  // прицел снайпера
    public static Image[] copImages;               // кадры копа
    public static Image shotImage;                 // пробоина
    public static Image bloodImage;                // кровь
    public static Image fireImage;                 // вспышка выстрела
    public static Image explosionImage;            // взрыв
    public static byte copFrame;                   // какое изображение копа рисовать

    /**
     * Indexed as [level % 3][slot], with one row per background image. Entries 0–8 are the
     * shooting slots, which keys 1–9 select. Entries 9–11 sit at y = 2 along the top. Entry 12 is
     * the centre point the scope moves around, and entry 13 is the bottom centre where the cop is
     * drawn.
     */
    public static int[][] baseSlotX;              // базовые координаты ячеек по X для каждого фона
    public static int[][] baseSlotY;              // базовые координаты ячеек по Y для каждого фона
    /**
     * updateShake rebuilds this every frame from baseSlotX plus the shake offset, so a value
     * written anywhere else lasts only one frame. drawSniper then overwrites entry 12 with the
     * scope offset.
     */
    public static int[] slotX;                     // координаты ячеек по X
    public static int[] slotY;                     // координаты ячеек по Y
    /**
     * Holds one state per shooting slot, and 48 means empty, which countActiveSlots and
     * findFreeSlot rely on. drawSlot, hideAllTargets, registerHits and handleKeyCode each list the
     * other codes separately, so a new state has to be added to all four.
     */
    public static short[] slotState;               // состояния ячеек
    /**
     * Start time of each slot's current state. drawSlot compares the time elapsed since then with
     * LevelData durations, and resumeGame shifts it forward by the length of a pause.
     */
    public static long[] slotTimes;                 // время последней смены состояния
    public static boolean[] slotShot;               // были ли попадания в ячейку
    /**
     * drawState advances this value; renderFrame, updateShake, handleKeyCode and pointerPressed
     * branch on it.
     */
    public static short gameState;                 // общее состояние экрана
    public static long lastSpawnTime;               // время последнего появления цели
    public static long stateStartTime;              // время перехода в состояние
    /**
     * Starts at 100 and sets the bar width as a percentage. It can go negative when damage is
     * applied; drawHealthBar writes it back to 0 before drawState checks it in the same frame.
     */
    public static int health;                 // здоровье
    public static int kills;                        // счетчик убитых бандитов на уровне
    public static int totalKills;                        // счетчик убитых бандитов за время игры
    public static int civilianHits;           // счетчик ошибок на уровне
    public static int totalCivilianHits;        // счетчик ошибок за время игры
    /**
     * Indexes every LevelData array and, through level % 3, selects the background and the
     * slot-position rows. drawState sends the game to its final screen after level 11.
     */
    public static short level;                     // номер уровня
    public static int shakeX;                 // смещение экрана по X при тряске
    public static int shakeY;                 // смещение экрана по Y при тряске
    public static int panX;                   // смещение прицела снайпера по X
    public static int panY;                   // смещение прицела снайпера по Y
    /**
     * Direction codes follow the labels in drawSniper's switch: 0 left, 1 down-left, 2 down, 3
     * down-right, 4 right, 5 up-right, 6 up and 7 up-left.
     */
    public static byte panDirection;               // направление движения прицела снайпера
    public static long lastPanTime;                 // время последнего сдвига прицела снайпера
    public static boolean firing;                   // идет ли стрельба
    /**
     * Largest shake offset in pixels on each axis. loadResources step 2 sets it to width / 48,
     * which is 5 px on a 240 px wide screen.
     */
    public static int shakeLimit;             // амплитуда тряски экрана
    /**
     * The last ten digit keys, oldest first. handleKeyCode shifts each new key in at the end, and
     * matchesCode compares the codes with the tail of this array.
     */
    public static int[] inputHistory;    // последние нажатые клавиши для проверки чит-кодов

    /**
     * A code longer than inputHistory, which holds ten keys, can never match, because matchesCode
     * returns false at once for it.
     */
    public static int[] healthCode;      // комбинация клавиш для полного здоровья
    public static int[] godCode;       // комбинация клавиш для бессмертия
    public static int[] cheaterCode;        // комбинация клавиш для пропуска уровня
    public static int[] realCheaterCode;    // комбинация клавиш для завершения игры
    public static int[] nukeCode;       // комбинация клавиш для взрыва всех целей
    public static int[] hostageCode;     // комбинация клавиш для защиты заложников

    /**
     * Timestamps of the last eight bandit hits, oldest first, kept by recordShot. drawStatusText
     * reads time spans across the newest six and the newest eight.
     */
    public static long[] fireTimes;          // время последних выстрелов

    public static boolean explosionActive;          // идет ли взрыв
    public static boolean godMode;                   // true = здоровье не уменьшается
    public static boolean hostageProtect;            // true, если игрок ввел код защиты заложников

    public static String message;                      // текст последнего сообщения
    public static long messageTime;                 // время последнего сообщения

    /**
     * Number of sparks drawn in the current frame. It grows by one per frame from 0 to 40 while
     * explosionActive is set.
     */
    public static int explosionFrame;               // текущий кадр взрыва
    /**
     * Forty spark offsets from the explosion point, fixed once in loadResources step 2 and reused
     * for every explosion. Spark i lies within about 70·i/40 px of the point, so sparks with
     * higher indices sit farther out.
     */
    public static int[] sparkX;                     // смещения искр по X
    public static int[] sparkY;                     // смещения искр по Y
    /**
     * Each entry is 0 or 1 and picks which half of the explosion image a spark shows horizontally;
     * sparkDy does the same vertically. drawExplosion traces how this works.
     */
    public static int[] sparkDx;                    // выбор части картинки взрыва по X
    public static int[] sparkDy;                    // выбор части картинки взрыва по Y
    /**
     * Copied from slotX/slotY of the slot that was hit, or of slot 4 for nukeCode, so it includes
     * the shake offset at the moment of the blast.
     */
    public static int explosionX;                 // позиция X места взрыва
    public static int explosionY;                 // позиция Y места взрыва

    /**
     * Toggled during play by the pause key in renderFrame and by the lower-left touch area in
     * pointerPressed.
     */
    public static boolean showSlotFrames = false;  // показывать ли рамки ячеек с номерами
    public static long levelStartTime;         // время начала уровня
    public static long levelElapsed;           // время прохождения уровня
    public static long totalElapsed;           // общее время игры
    public static long pauseStart;             // время паузы
    /**
     * A hostage hit restarts this timer, and so does a remaining-kill count that is a multiple of
     * ten. drawStatusText hides the civilian counter once the timer is more than 1 s old.
     */
    public static long hintTime;                   // время показа подсказки
    /**
     * A heal or a centre-target sequence can spawn only when more than 6 × stepDelays[level] ms
     * have passed since lastHealTime or lastSpecialTime. With stepDelays of 1000 that gap is over
     * 6 s.
     */
    public static long lastHealTime;               // время последнего бонуса лечения
    public static long lastSpecialTime;            // время последнего появления особой цели
    public static boolean showCounter;             // показывать счетчик ошибок

    /**
     * Cleared by pauseGame and during loading. While it is false, renderFrame does nothing and
     * handleKeyCode ignores shots.
     */
    public static boolean inputEnabled = false; // true = игра активна и принимает ввод
    /**
     * Seeded from the clock, so each run gives a different spawn sequence and spark layout.
     */
    public static Random random = new Random(System.currentTimeMillis());

    /**
     * Slot index 0–8 of the last shot, read by drawAimLine. It is reset to 4, the centre slot,
     * whenever play resumes after another state.
     */
    public static byte selectedSlot;              // выбранная ячейка
    /**
     * Time of the last shot at a slot that did not hold a heal. drawAimLine shows the tracer only
     * for 100 ms after it.
     */
    public static long lastShotTime;               // время последнего выстрела по ячейке


    public GameScreen()
    {
        setScreen(5);
    }

    /**
     * Starts a new game at level 0. This method clears the totals, while initLevel clears the
     * per-level counters and slots and sets gameState to 68, so the intro runs before play.
     * refreshBase runs before initLevel, the same order used when a level is won.
     */
    public final void resetGame()
    {
        needsRepaint = true;

        level = 0;
        totalKills = 0;
        totalCivilianHits = 0;
        totalElapsed = 0;
        refreshBase();
        initLevel();
        inputEnabled = true;
    }

    /**
     * Saves the pause moment that resumeGame measures from. Clearing inputEnabled makes
     * renderFrame return at once, so no state driven by timers advances while paused.
     */
    public final void pauseGame()
    {
        pauseStart = System.currentTimeMillis();
        inputEnabled = false;
    }

    /**
     * Must follow pauseGame, because it measures the pause from pauseStart. lastSpecialTime,
     * lastHealTime and hintTime are not shifted, so their gaps include the paused time.
     */
    public final void resumeGame()
    {
        // Adds the paused time to each slot timer, the state timer and the level and spawn
        // timers, so animations and countdowns resume where they stopped.
        for (int i = 0; i < 9; i++)
        {
            slotTimes[i] += System.currentTimeMillis() - pauseStart;
        }
        stateStartTime += System.currentTimeMillis() - pauseStart;
        levelStartTime += System.currentTimeMillis() - pauseStart;
        lastSpawnTime += System.currentTimeMillis() - pauseStart;
        SoundPlayer.resumeMusic();
        inputEnabled = true;
    }

    /**
     * Unlike resumeGame, this rebuilds the level through initLevel, so slots, health and counters
     * restart and gameState returns to 68. The level number and the totals are kept.
     */
    public final void showGame()
    {
        super.showGame();
        initLevel();
        needsRepaint = true;
        SoundPlayer.resumeMusic();
        inputEnabled = true;
    }

    public final void refreshBase()
    {
        super.refreshBase();
    }

    /**
     * Resets everything tied to one attempt at the current level, leaving level and the totals
     * untouched. It only clears slotShot, so that array must already exist from loadResources step
     * 2. The background is picked by level % 3 + 1, so level 4 loads /bckg2.png. If loading
     * throws, the previous image stays in place.
     */
    private static void initLevel()        // сброс состояния уровня
    {
        try
        {
            backgroundImage = Image.createImage("/bckg" + (level % 3 + 1) + ".png");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        // Any code that was partly typed is dropped when a level starts.
        inputHistory = new int[]
        {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        godMode = false;

        health = 100;
        kills = 0;
        kills = 0;
        civilianHits = 0;
        // In state 68, drawState still runs the intro code below its switch, timed from the
        // stateStartTime set here. Once screenId is 8, it restarts that clock.
        gameState = 68;

        shakeX = 0;
        shakeY = 0;
        panX = 0;
        panY = 0;
        panDirection = 7;
        firing = false;
        explosionActive = false;
        explosionFrame = 0;

        showSlotFrames = false;
        copFrame = 1;

        for (int i = 0; i < 9; i++)
        {
            slotShot[i] = false;
        }

        // Seven zeros followed by 10000 give a newest-minus-oldest span of 10000 ms. That keeps
        // drawStatusText from showing a rapid-fire label until real hits replace these values.
        fireTimes = new long[]
        {
            0, 0, 0, 0, 0, 0, 0, 10000
        };
        slotTimes = new long[]
        {
            0, 0, 0, 0, 0, 0, 0, 0, 0
        };
        slotState = new short[]
        {
            48, 48, 48, 48, 48, 48, 48, 48, 48
        };
        // Spawn, heal and centre-target gaps are all measured from the start of the level, so none
        // of them can happen before its first gap has passed.
        lastSpawnTime = System.currentTimeMillis();
        stateStartTime = System.currentTimeMillis();

        levelStartTime = System.currentTimeMillis();
        levelElapsed = 0;

        hintTime = System.currentTimeMillis();
        showCounter = false;
        lastHealTime = System.currentTimeMillis();
        lastSpecialTime = System.currentTimeMillis();

    }

    /**
     * Called once per frame, and it both advances and draws the game. The order matters:
     * updateShake refreshes slot positions before anything is drawn, drawState runs the state
     * logic and fills text and textLayout, the text block near the end draws that text, and the
     * health bar is drawn last over everything.
     */
    public final void renderFrame(Graphics graphics)        // функция отрисовки кадра
    {

        // While the game is paused or loading, nothing is drawn or updated.
        if (!inputEnabled)
        {
            return;
        }

        // Pressing fire pauses the game and passes action 0 to notifyAction. The flag is cleared
        // first so the press is handled only once.
        if (keys[keyFire])
        {
            keys[keyFire] = false;
            pauseGame();
            SoundPlayer.playSound(0);
            notifyAction(0);
            return;
        }
        else if (keys[keyPause])
        {
            // The pause key toggles the numbered slot outlines, and this frame is skipped.
            keys[keyPause] = false;

            if (showSlotFrames)
            {
                showSlotFrames = false;
            }
            else
            {
                showSlotFrames = true;
            }

            return;
        }

        // With hostage protection on, the level's civilian hit count is wiped every frame. This
        // also covers hostages killed by an explosion in registerHits.
        if (hostageProtect)
        {
            civilianHits = 0;                               // в случае если игрок ввел защиту заложников
        }

        updateShake();

        // The background is drawn at the shake offset, and the slot sprites use slotX/slotY, which
        // already include that offset, so everything shakes together.
        graphics.setClip(0, 0, width, height);
        graphics.drawImage(backgroundImage, shakeX, shakeY, Graphics.TOP | Graphics.LEFT);
        drawShots(graphics);
        drawSlotFrames(graphics);
        drawHealthBar(graphics);
        drawState(graphics);

        // drawExplosion is called only in state 60, so explosionFrame advances only during play.
        if (gameState == 60)
        {
            drawExplosion(graphics);
        }

        drawAimLine(graphics);
        drawCop(graphics);

        // In states 60 and 64–67, drawStatusText shows the civilian counter, the remaining-kill
        // count or a rapid-fire label.
        if (gameState == 60 ||
                gameState == 64 ||
                gameState == 65 ||
                gameState == 66 ||
                gameState == 67)
        {
            drawStatusText(graphics);                       // статус текст
        }

        drawMessage(graphics);                            // отрисовка сообщений (например, от читов)
        drawButtons(graphics);

        // The wrapped text is drawn on the results, failure and game-over screens, while the
        // civilian counter is showing, and whenever kills > 0 and the remaining kills are a
        // multiple of ten. For example, with a goal of 30 it appears at 10, 20 and 30 kills and
        // stays until the next kill.
        if (gameState == 61 || gameState == 63 || gameState == 62 || showCounter || ((LevelData.killGoals[level] - kills) % 10 == 0 && kills > 0))
        {

            // text and textLayout must already have been set this frame by drawState or
            // drawStatusText. The block starts 15 px above the vertical middle.
            TextRenderer.drawBlock(graphics, text, textLayout, 0, new int[]
            {
                0, height / 2 - 15, width, height
            }, 5);
        }

        // God mode refills health after this frame's damage. The second drawHealthBar below paints
        // over the first, so the bar shows the refilled value.
        if (godMode)
        {
            health = 100;                               // бессмертие, если игрок ввел специальный код
        }

        drawHealthBar(graphics);
    }

    /**
     * Loads in four steps, so a loading screen can advance between them. The steps must run in
     * order 0 to 3: step 2 reads thugImages loaded in step 1, and step 3 and initLevel use arrays
     * that step 2 creates. Each try block catches IOException on its own, so a missing file leaves
     * that field or array entry unset and loading continues.
     */
    public final void loadResources(int step)        // поэтапная загрузка ресурсов
    {
        switch (step)
        {
            case 0:
                prepareLoading();
                try
                {
                    backgroundImage = Image.createImage("/bckg1.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                break;

            case 1:
                targetBImages = new Image[4];
                targetCImages = new Image[4];
                targetAImages = new Image[4];
                targetDImages = new Image[4];
                deadTargetBImages = new Image[5];
                deadTargetCImages = new Image[5];
                deadTargetAImages = new Image[5];
                deadTargetDImages = new Image[5];
                hostageImages = new Image[4];
                thugImages = new Image[4];

                // A failure inside this try skips the rest of that index only. For example, if
                // /tC2.png is missing, tA2, tD2, h2 and th2 are not loaded either, but index 3
                // still loads.
                for (int i = 0; i < 4; i++)
                {
                    try
                    {
                        targetBImages[i] = Image.createImage("/tB" + (i + 1) + ".png");
                        targetCImages[i] = Image.createImage("/tC" + (i + 1) + ".png");
                        targetAImages[i] = Image.createImage("/tA" + (i + 1) + ".png");
                        targetDImages[i] = Image.createImage("/tD" + (i + 1) + ".png");
                        hostageImages[i] = Image.createImage("/h" + (i + 1) + ".png");
                        thugImages[i] = Image.createImage("/th" + (i + 1) + ".png");
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                for (int i = 0; i < 5; i++)
                {
                    try
                    {
                        deadTargetBImages[i] = Image.createImage("/tBd" + (i + 1) + ".png");
                        deadTargetCImages[i] = Image.createImage("/tCd" + (i + 1) + ".png");
                        deadTargetAImages[i] = Image.createImage("/tAd" + (i + 1) + ".png");
                        deadTargetDImages[i] = Image.createImage("/tDd" + (i + 1) + ".png");
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                try
                {
                    treatImage = Image.createImage("/treat.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    fireImage = Image.createImage("/fire.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    aimImage = Image.createImage("/aim.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }

                copImages = new Image[3];
                try
                {
                    copImages[0] = Image.createImage("/cop1.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    copImages[1] = Image.createImage("/cop2.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    copImages[2] = Image.createImage("/cop3.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    shotImage = Image.createImage("/shot.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    bloodImage = Image.createImage("/blood.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                try
                {
                    explosionImage = Image.createImage("/explosion.png");
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                break;

            case 2:
            {
                // Values that use width or height are fixed at the screen size when this step
                // runs. The three rows follow the three background images, which is why
                // updateShake selects them with level % 3.
                baseSlotX = new int[][]
                {
                    {21, 69, 104, 27, 68, 109, 20, 63, 107, width >> 1, 20, width - 35, 68, width >> 1},
                    {20, 64, 105, 18, 68, 107, 16, 66, 103, width >> 1, 20, width - 35, 68, width >> 1},
                    {16, 58, 103, 29, 70, 107, 23, 62, 107, width >> 1, 20, width - 35, 70, width >> 1}
                };
                baseSlotY = new int[][]
                {
                    {25, 25, 21, 63, 68, 59, 109, 107, 106, 2, 2, 2, 57, height},
                    {25, 22, 21, 67, 69, 79, 113, 110, 111, 2, 2, 2, 58, height},
                    {31, 27, 28, 67, 66, 66, 106, 107, 105, 2, 2, 2, 55, height}
                };
                // These are starting positions only. updateShake overwrites all fourteen entries
                // from baseSlotX/baseSlotY on the first frame.
                slotX = new int[]
                {
                    width / 6 + 50, width >> 46, 5 * width / 6 + 25, width / 6, (width >> 1) + 20,
                    5 * width / 6 + 20, width / 6, (width >> 1) + 10, 5 * width / 6, width >> 1, 20, width - 35,
                    (width >> 1) + 20, width >> 1
                };
                // Reads thugImages[3], so step 1 must already have loaded it.
                slotY = new int[]
                {
                    height / 6 + 25, height / 6 + 25, height / 6 + 25, height >> 1, height >> 1, height >> 1, 5 * height / 6,
                    5 * height / 6 - 10, 5 * height / 6 - 10, 2, 2, 2, (height >> 1) - (thugImages[3].getHeight() >> 1), height
                };
                inputHistory = new int[]
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                };
                // matchesCode checks each code against the end of inputHistory. Keys 1–9 inside a
                // code also shoot their slots, because handleKeyCode handles shooting after the
                // checks in the same call.
                healthCode = new int[]
                {
                    0, 4, 4, 3, 3, 2, 5, 5, 5, 0
                };
                godCode = new int[]
                {
                    0, 4, 6, 6, 6, 3, 0
                };
                cheaterCode = new int[]
                {
                    0, 5, 5, 5, 3, 3, 8, 8, 8, 0
                };
                realCheaterCode = new int[]
                {
                    0, 4, 2, 6, 3, 3, 0
                };
                nukeCode = new int[]
                {
                    0, 5, 5, 4, 4, 4, 5, 5, 5, 0
                };
                hostageCode = new int[]
                {
                    0, 0, 3, 3, 3, 6, 0
                };
                // Repeats the resets from initLevel, so these fields are valid even before
                // initLevel first runs.
                godMode = false;
                health = 100;
                kills = 0;
                civilianHits = 0;
                gameState = 68;
                shakeX = 0;
                shakeY = 0;
                panX = 0;
                panY = 0;
                panDirection = 7;
                firing = false;
                shakeLimit = width / 48;
                explosionActive = false;
                explosionFrame = 0;
                sparkX = new int[40];
                sparkY = new int[40];
                sparkDx = new int[40];
                sparkDy = new int[40];
                showSlotFrames = false;

                // Spark i gets offsets of (randomInt(140) − 70)·i/40, so spark 0 sits on the point
                // and spark 39 can be up to about 67 px away. For example, a draw of 100 for spark
                // 20 gives 30·20/40 = 15 px.
                for (int i = 0; i < 40; i++)
                {
                    sparkX[i] = (randomInt(140) - 70) * i / 40;
                    sparkY[i] = (randomInt(140) - 70) * i / 40;
                    sparkDx[i] = randomInt(2);
                    sparkDy[i] = randomInt(2);
                }

                copFrame = 1;
                // The array has twelve entries, and the loops shown read and clear indices 0–8.
                slotShot = new boolean[]
                {
                    false, false, false, false, false, false, false, false, false, false, false, false
                };
                fireTimes = new long[]
                {
                    0, 0, 0, 0, 0, 0, 0, 10000
                };
                break;
            }

            case 3:
                slotTimes = new long[]
                {
                    0, 0, 0, 0, 0, 0, 0, 0, 0
                };
                slotState = new short[]
                {
                    48, 48, 48, 48, 48, 48, 48, 48, 48
                };
                lastSpawnTime = System.currentTimeMillis();
                stateStartTime = System.currentTimeMillis();
                levelStartTime = System.currentTimeMillis();
                levelElapsed = 0;
                totalElapsed = 0;
                hintTime = System.currentTimeMillis();
                showCounter = false;
                lastHealTime = System.currentTimeMillis();
                lastSpecialTime = System.currentTimeMillis();
                // Input stays off here; resetGame or the end of the level intro turns it on.
                // SoundPlayer is created and initialised last.
                inputEnabled = false;
                new SoundPlayer();
                SoundPlayer.init();
                break;

            default:
                break;
        }
    }

    /**
     * For 100 ms after a shot, draws a short tracer from the cop toward the slot that was shot, in
     * portrait layouts only. The start x follows the slot's column, moved half a cop frame left or
     * right. The line covers only the middle third of the path to the unshaken slot point. For
     * example, from (120, 280) to (63, 107) the differences are −57 and −173, and integer division
     * makes the line run from (101, 223) to (82, 164).
     */
    private static void drawAimLine(Graphics graphics)
    {
        if (System.currentTimeMillis() - lastShotTime > 100)
        {
            return;
        }
        if (width >= height)
        {
            return;
        }
        int startX = width >> 1;
        // The start point sits four fifths of a cop frame above the bottom of the screen.
        int startY = height - 4 * copImages[0].getHeight() / 5;

        if (selectedSlot == 0 || selectedSlot == 3 || selectedSlot == 6) // слева
        {
            startX = (width >> 1) - (copImages[0].getWidth() >> 1);
        }
        else if (selectedSlot == 1 || selectedSlot == 4 || selectedSlot == 7) // по центру
        {
            startX = width >> 1;
        }
        else if (selectedSlot == 2 || selectedSlot == 5 || selectedSlot == 8) // справа
        {
            startX = (width >> 1) + (copImages[0].getWidth() >> 1);
        }

        graphics.setClip(0, 0, width, height);
        graphics.setColor(255, 191, 0);
        graphics.drawLine(startX + (baseSlotX[level % 3][selectedSlot] - startX) / 3, startY + (baseSlotY[level % 3][selectedSlot] - startY) / 3, baseSlotX[level % 3][selectedSlot] - (baseSlotX[level % 3][selectedSlot] - startX) / 3, baseSlotY[level % 3][selectedSlot] - (baseSlotY[level % 3][selectedSlot] - startY) / 3);
        // The muzzle flash is centred on the start point of the line.
        graphics.drawImage(fireImage, startX, startY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Outlines each of the nine slots with a box the size of the last rise frame of target B,
     * standing on the slot point, and writes the slot number 1–9 at the box's mid-height. The clip
     * is set to each box, so the number is cut to fit inside it.
     */
    private static void drawSlotFrames(Graphics graphics)
    {
        if (!showSlotFrames)
        {
            return;
        }

        for (int i = 0; i < 9; i++)
        {
            graphics.setClip(slotX[i] - (targetBImages[3].getWidth() >> 1), slotY[i] - targetBImages[3].getHeight(), targetBImages[3].getWidth(), targetBImages[3].getHeight());
            graphics.setColor(0xFFFFFF);
            graphics.drawRect(slotX[i] - (targetBImages[3].getWidth() >> 1), slotY[i] - targetBImages[3].getHeight(), targetBImages[3].getWidth() - 1, targetBImages[3].getHeight() - 1);
            TextRenderer.drawGlyph(graphics, i + 1, slotX[i], slotY[i] - (targetBImages[3].getHeight() >> 1), 5);
        }
    }

    /**
     * Paints two 14×14 black squares just above the bottom corners and draws a glyph on each. Both
     * lie inside the corner areas that pointerPressed responds to.
     */
    private static void drawButtons(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.setClip(1, height - 18, 14, 14);
        graphics.fillRect(1, height - 18, 14, 14);
        graphics.setClip(width - 15, height - 18, 14, 14);
        graphics.fillRect(width - 15, height - 18, 14, 14);

        TextRenderer.drawGlyph(graphics, 206, 8, height - 11, 5);
        TextRenderer.drawGlyph(graphics, 230, width - 8, height - 14, 5);
    }

    /**
     * Sets firing when any slot is in one of the four shooting states 29, 33, 37 or 41, which
     * drawSlot enters from aiming, or while an explosion runs. updateShake reads the flag to
     * decide whether to shake.
     */
    private static void updateFiring()
    {
        firing = false;

        for (int i = 0; i < 9; i++)
        {
            if (slotState[i] == 29 ||
                    slotState[i] == 33 ||
                    slotState[i] == 37 ||
                    slotState[i] == 41)
            {
                firing = true;
            }

        }

        if (explosionActive)
        {
            firing = true;
        }

    }

    /**
     * Shows the last message for 2 s after messageTime, centred at two fifths of the screen
     * height. messageTime starts at 0, so nothing shows until a message has been set.
     */
    private static void drawMessage(Graphics graphics)
    {

        if (System.currentTimeMillis() - messageTime < 2000)
        {
            graphics.setClip(0, 0, width, height);
            TextRenderer.drawChars(graphics, TextRenderer.toChars(message), width / 2, 2 * height / 5, 5);
        }

    }

    /**
     * The shake offset changes only during play: it moves in a random walk while firing is set and
     * returns to 0 otherwise. In every other state it keeps its last value. All fourteen slot
     * positions are then rebuilt from the current background row.
     */
    private void updateShake()         // тряска экрана во время стрельбы и пересчет координат ячеек
    {
        if (gameState == 60)
        {
            updateFiring();

            if (firing)
            {

                // A random walk: each axis moves -1, 0 or +1 per frame and never leaves ±shakeLimit.
                int moveX = randomInt(3);
                int moveY = randomInt(3);

                if (moveX == 0 && shakeX > -shakeLimit)
                {
                    shakeX--;
                }
                else if (moveX == 2 && shakeX < shakeLimit)
                {
                    shakeX++;
                }

                if (moveY == 0 && shakeY > -shakeLimit)
                {
                    shakeY--;
                }
                else if (moveY == 2 && shakeY < shakeLimit)
                {
                    shakeY++;
                }

            }
            else
            {
                shakeX = 0;
                shakeY = 0;
            }

        }

        for (int i = 0; i < 14; i++)
        {
            slotX[i] = baseSlotX[level % 3][i] + shakeX;
            slotY[i] = baseSlotY[level % 3][i] + shakeY;
        }

    }

    /**
     * Draws a non-negative number digit by digit in glyph style 0 and returns the total width.
     * Each digit is placed after the width returned for the one before it. For example, 305 draws
     * 3, 0 and 5, taken from number / 100, number % 100 / 10 and number % 10. A negative number
     * draws nothing and returns 0.
     */
    private static int drawNumber(Graphics graphics, int number, int x, int y)
    {

        if (number >= 1000)
        {
            int firstWidth = TextRenderer.drawGlyph(graphics, number / 1000, x, y, 0);
            int secondWidth = TextRenderer.drawGlyph(graphics, number % 1000 / 100, x + firstWidth, y, 0);
            int thirdWidth = TextRenderer.drawGlyph(graphics, number % 100 / 10, x + firstWidth + secondWidth, y, 0);
            int fourthWidth = TextRenderer.drawGlyph(graphics, number % 10, x + firstWidth + secondWidth + thirdWidth, y, 0);
            return firstWidth + secondWidth + thirdWidth + fourthWidth;
        }
        else if (number >= 100 && number < 1000)
        {
            int firstWidth = TextRenderer.drawGlyph(graphics, number / 100, x, y, 0);
            int secondWidth = TextRenderer.drawGlyph(graphics, number % 100 / 10, x + firstWidth, y, 0);
            int thirdWidth = TextRenderer.drawGlyph(graphics, number % 10, x + firstWidth + secondWidth, y, 0);
            return firstWidth + secondWidth + thirdWidth;
        }
        else if (number < 100 && number >= 10)
        {
            int firstWidth = TextRenderer.drawGlyph(graphics, number / 10, x, y, 0);
            int secondWidth = TextRenderer.drawGlyph(graphics, number % 10, x + firstWidth, y, 0);
            return firstWidth + secondWidth;
        }
        else if (number < 10 && number >= 0)
        {
            return TextRenderer.drawGlyph(graphics, number, x, y, 0);
        }

        return 0;
    }

    /**
     * Writing the clamped value back means drawState, which runs after this in renderFrame, sees 0
     * instead of a negative number. The bar is green at 60 or more, yellow from 30 to 59 and red
     * below 30, and god mode colours it amber. With width 240 and health 45 the bar is 240·45/100
     * = 108 px wide.
     */
    private static void drawHealthBar(Graphics graphics)
    {

        if (health < 0)
        {
            health = 0;
        }

        graphics.setClip(0, height - 3, width, height);
        graphics.setColor(0);
        graphics.fillRect(0, height - 3, width, height);

        if (health >= 60)
        {
            graphics.setColor(0x00FF00);
        }
        else if (health >= 30 && health < 60)
        {
            graphics.setColor(0xFFFF00);
        }
        else if (health >= 0 && health < 30)
        {
            graphics.setColor(0xFF0000);
        }

        if (godMode)
        {
            graphics.setColor(255, 191, 0);
        }

        graphics.fillRect(0, height - 2, width * health / 100, height);

    }

    /**
     * For each slot flagged in slotShot, draws the hole image standing on the slot point, with the
     * clip set to the image's rectangle.
     */
    private static void drawShots(Graphics graphics)
    {
        for (int i = 0; i < 9; i++)
        {
            if (slotShot[i])
            {
                graphics.setClip(slotX[i] - (shotImage.getWidth() >> 1), slotY[i] - shotImage.getHeight(), shotImage.getWidth(), shotImage.getHeight());
                graphics.drawImage(shotImage, slotX[i] - (shotImage.getWidth() >> 1), slotY[i] - shotImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            }

        }
    }

    /**
     * Picks the scope's next direction from its position so that it circles around the centre
     * point. Using the width W of the last thug frame, the horizontal range is cut into 3 px bands
     * at ±W/2, ±W/3 and ±W/6, with separate choices above the centre line (panY < 0) and at or
     * below it. Outside every band the direction stays the same. For example, with W = 60, moving
     * up-left from (0, 0), panX reaches −9 in the band from −10 to −7 and turns left, then at −18
     * turns down-left.
     */
    private void updatePanDirection()       // выбор направления движения прицела снайпера
    {
        if (panY < 0)
        {
            if (panX <= -thugImages[3].getWidth() / 2 + 3)
            {
                panDirection = 2;
            }
            else if (panX <= -thugImages[3].getWidth() / 3 + 3 && panX >= -thugImages[3].getWidth() / 3)
            {
                panDirection = 1;
            }
            else if (panX <= -thugImages[3].getWidth() / 6 + 3 && panX >= -thugImages[3].getWidth() / 6)
            {
                panDirection = 0;
            }
            else if (panX == 0)
            {
                // At the centre column the scope heads up-left or up-right at random, so the loop
                // can turn either way.
                int direction = randomInt(2);

                if (direction == 0)
                {
                    panDirection = 7;
                }
                else if (direction == 1)
                {
                    panDirection = 5;
                }

            }
            else if (panX <= thugImages[3].getWidth() / 6 + 3 && panX >= thugImages[3].getWidth() / 6)
            {
                panDirection = 4;
            }
            else if (panX <= thugImages[3].getWidth() / 3 + 3 && panX >= thugImages[3].getWidth() / 3)
            {
                panDirection = 3;
            }
            else if (panX >= thugImages[3].getWidth() / 2 - 3)
            {
                panDirection = 2;
            }

        }
        else
        {
            if (panX <= -thugImages[3].getWidth() / 2 + 3)
            {
                panDirection = 3;
            }
            else if (panX <= -thugImages[3].getWidth() / 3 + 3 && panX >= -thugImages[3].getWidth() / 3)
            {
                panDirection = 4;
            }
            else if (panX <= -thugImages[3].getWidth() / 6 + 3 && panX >= -thugImages[3].getWidth() / 6)
            {
                panDirection = 5;
            }
            else if (panX == 0)
            {
                int direction = randomInt(2);

                if (direction == 0)
                {
                    panDirection = 7;
                }
                else if (direction == 1)
                {
                    panDirection = 5;
                }

            }
            else if (panX <= thugImages[3].getWidth() / 6 + 3 && panX >= thugImages[3].getWidth() / 6)
            {
                panDirection = 7;
            }
            else if (panX <= thugImages[3].getWidth() / 3 + 3 && panX >= thugImages[3].getWidth() / 3)
            {
                panDirection = 0;
            }
            else if (panX >= thugImages[3].getWidth() / 2 - 3)
            {
                panDirection = 1;
            }

        }

    }

    /**
     * Moves the scope 3 px in its current direction at most once per millisecond, keeping each
     * axis within half the size of the last thug frame, then draws the scope centred on slot 12.
     * Because each call moves a fixed number of pixels, the scope's speed depends on the frame
     * rate.
     */
    private void drawSniper(Graphics graphics)
    {

        if (System.currentTimeMillis() - lastPanTime >= 1)
        {
            updatePanDirection();

            switch (panDirection)
            {
                case 0: //Left
                    if (panX > -(thugImages[3].getWidth() >> 1))
                    {
                        panX -= 3;
                    }

                    break;

                case 1: //DownLeft
                    if (panX > -(thugImages[3].getWidth() >> 1))
                    {
                        panX -= 3;
                    }
                    if (panY < (thugImages[3].getHeight() >> 1))
                    {
                        panY += 3;
                    }

                    break;

                case 2: //Down
                    if (panY < (thugImages[3].getHeight() / 2))
                    {
                        panY += 3;
                    }

                    break;

                case 3: //DownRight
                    if (panX < (thugImages[3].getWidth() >> 1))
                    {
                        panX += 3;
                    }
                    if (panY < (thugImages[3].getHeight() >> 1))
                    {
                        panY += 3;
                    }

                    break;

                case 4: //Right
                    if (panX < (thugImages[3].getWidth() >> 1))
                    {
                        panX += 3;
                    }

                    break;

                case 5: //UpRight
                    if (panX < (thugImages[3].getWidth() >> 1))
                    {
                        panX += 3;
                    }
                    if (panY > -(thugImages[3].getHeight() >> 1))
                    {
                        panY -= 3;
                    }

                    break;

                case 6: //Up
                    if (panY > -(thugImages[3].getHeight() >> 1))
                    {
                        panY -= 3;
                    }

                    break;

                case 7: //UpLeft
                    if (panX > -(thugImages[3].getWidth() >> 1))
                    {
                        panX -= 3;
                    }
                    if (panY > -(thugImages[3].getHeight() >> 1))
                    {
                        panY -= 3;
                    }

                    break;

                default:
                    break;

            }

            lastPanTime = System.currentTimeMillis();

        }

        // Slot 12 follows the scope after updateShake, so the scope does not take part in the shake.
        slotX[12] = baseSlotX[level % 3][12] + panX;
        slotY[12] = baseSlotY[level % 3][12] + panY;

        graphics.setClip(slotX[12] - (aimImage.getWidth() >> 1), slotY[12] - (aimImage.getHeight() >> 1), aimImage.getWidth(), aimImage.getHeight());
        graphics.drawImage(aimImage, slotX[12], slotY[12], Graphics.HCENTER | Graphics.VCENTER);

    }

    /**
     * Tries a spawn once every spawnDelays[level] ms during play. A new occupant is chosen only
     * when kills plus occupied slots is below the kill goal and fewer than maxActive slots are
     * occupied. For example, with a goal of 20, 18 kills and 2 occupied slots, nothing spawns.
     * Dying, hiding, hostage and heal slots all count as occupied.
     */
    private void spawnTargets()      // функция генерации и назначения целей
    {
        if (kills == LevelData.killGoals[level] || explosionActive)
        {
            return;
        }

        if (System.currentTimeMillis() - lastSpawnTime >= LevelData.spawnDelays[level])
        {

            if (kills + countActiveSlots() < LevelData.killGoals[level] && countActiveSlots() < LevelData.maxActive[level])
            {
                int newSlot = findFreeSlot();
                slotTimes[newSlot] = System.currentTimeMillis();
                // Out of 100 with health above 30: 40 B, 20 C, 10 A, 10 D, 5 hostage, 10
                // centre-target sequence and 5 heal. The last two also need enough time since
                // lastSpecialTime or lastHealTime. If that check fails, nothing appears this
                // round, even though the chosen slot's time was already reset.
                int chance = randomInt(100);

                if (health > 30)
                {
                    if (chance >= 0 && chance < 40)
                    {
                        slotState[newSlot] = 27;
                    }
                    else if (chance >= 40 && chance < 60)
                    {
                        slotState[newSlot] = 31;
                    }
                    else if (chance >= 60 && chance < 70)
                    {
                        slotState[newSlot] = 35;
                    }
                    else if (chance >= 70 && chance < 80)
                    {
                        slotState[newSlot] = 39;
                    }
                    else if (chance >= 80 && chance < 85)
                    {
                        slotState[newSlot] = 43;
                    }
                    else if (chance >= 85 && chance < 95 && System.currentTimeMillis() - lastSpecialTime > 6 * LevelData.stepDelays[level])
                    {
                        // Starting the centre sequence sends every visible occupant into its
                        // hiding state and leaves newSlot empty.
                        hideAllTargets();
                        stateStartTime = System.currentTimeMillis();
                        gameState = 64;
                        lastSpecialTime = System.currentTimeMillis();
                    }
                    else if (chance >= 95 && chance < 100 && System.currentTimeMillis() - lastHealTime > 6 * LevelData.stepDelays[level])
                    {
                        slotState[newSlot] = 46;
                    }

                }
                else if (health <= 30)
                {
                    // At health 30 or below the table changes to 40 B, 15 C, 5 A, 10 D, 5 hostage,
                    // 10 centre sequence and 15 heal.
                    if (chance >= 0 && chance < 40)
                    {
                        slotState[newSlot] = 27;
                    }
                    else if (chance >= 40 && chance < 55)
                    {
                        slotState[newSlot] = 31;
                    }
                    else if (chance >= 55 && chance < 60)
                    {
                        slotState[newSlot] = 35;
                    }
                    else if (chance >= 60 && chance < 70)
                    {
                        slotState[newSlot] = 39;
                    }
                    else if (chance >= 70 && chance < 75)
                    {
                        slotState[newSlot] = 43;
                    }
                    else if (chance >= 75 && chance < 85 && System.currentTimeMillis() - lastSpecialTime > 6 * LevelData.stepDelays[level])
                    {
                        hideAllTargets();
                        stateStartTime = System.currentTimeMillis();
                        gameState = 64;
                        lastSpecialTime = System.currentTimeMillis();
                    }
                    else if (chance >= 85 && chance < 100 && System.currentTimeMillis() - lastHealTime > 6 * LevelData.stepDelays[level])
                    {
                        slotState[newSlot] = 46;
                    }

                }

            }

            // The spawn clock restarts even when the slot counts blocked the spawn, so every try
            // waits a full delay.
            lastSpawnTime = System.currentTimeMillis();
        }
    }

    /**
     * Draws random slots until an empty one comes up. At least one slot must be in state 48, or
     * the loop never ends; spawnTargets relies on its occupied-count check for this.
     */
    private int findFreeSlot()
    {
        int newSlot = randomInt(9);

        while (slotState[newSlot] != 48)
        {
            newSlot = randomInt(9);
        }

        return newSlot;
    }

    /**
     * Keeps the low 15 bits of a random int, giving 0 to 32767, then takes the remainder modulo
     * maxValue. The result lies in 0 to maxValue − 1 for maxValue up to 32768, and maxValue 0
     * throws ArithmeticException. For example, randomInt(3) yields 0, 1 or 2.
     */
    private static int randomInt(int maxValue)
    {
        return (random.nextInt() & 0x7fff) % maxValue;
    }

    /**
     * Counts every slot that is not in state 48, including dying, hiding, hostage and heal states.
     */
    private static int countActiveSlots()
    {
        int count = 0;

        for (int i = 0; i < 9; i++)
        {

            if (slotState[i] != 48)
            {
                count += 1;
            }

        }

        return count;
    }

    /**
     * Runs before the centre-target sequence. Heal slots go to 47 and hostages to 44. Bandits that
     * are rising, aiming, shooting or after their shot go to their hiding states. Each of them
     * gets a fresh timer, while dying and already-hiding slots are left as they are.
     */
    private static void hideAllTargets()         // все цели прячутся перед появлением особой цели
    {
        for (int i = 0; i < 9; i++)
        {
            if (slotState[i] == 46 || slotState[i] == 54)
            {
                slotTimes[i] = System.currentTimeMillis();
                slotState[i] = 47;
                continue;
            }
            if (slotState[i] == 43 || slotState[i] == 53)
            {
                slotState[i] = 44;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 27 ||
                    slotState[i] == 49 ||
                    slotState[i] == 29 ||
                    slotState[i] == 55)
            {
                slotState[i] = 28;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 31 ||
                    slotState[i] == 50 ||
                    slotState[i] == 33 ||
                    slotState[i] == 56)
            {
                slotState[i] = 32;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 35 ||
                    slotState[i] == 51 ||
                    slotState[i] == 37 ||
                    slotState[i] == 57)
            {
                slotState[i] = 36;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 39 ||
                    slotState[i] == 52 ||
                    slotState[i] == 41 ||
                    slotState[i] == 58)
            {
                slotState[i] = 40;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

        }

    }

    /**
     * Advances and draws the screen-level state once per frame. Cases 59 and 68 leave the switch
     * with break and run the level intro code below it; every other case returns. The normal flow
     * is intro (59 or 68) → play (60) → won (61) or failed (62) → back to 59. The centre-target
     * sequence runs 64 → 65 → 66 or 67 → 60, and 63 is the final screen.
     */
    private void drawState(Graphics graphics)         // функция смены состояния и определения логики состояния
    {
        switch (gameState)
        {
            case 59:            // заставка уровня
                break;

            case 60:          // игровой процесс
                // The goal is checked first, so a final kill wins the level even if health dropped
                // to 0 in the same frame. Failure needs health at 0 or below, or more civilian
                // hits than maxCivilian: with maxCivilian 3, the fourth hit fails the level.
                if (kills < LevelData.killGoals[level])
                {
                    if (health > 0 && civilianHits <= LevelData.maxCivilian[level])
                    {
                        spawnTargets();

                        for (int i = 0; i < 9; i++)
                        {
                            drawSlot(graphics, i);
                        }

                        return;
                    }

                    // уровень провален
                    stateStartTime = System.currentTimeMillis();

                    for (int i = 0; i < 9; i++)
                    {
                        slotState[i] = 48;
                    }

                    gameState = 62;
                    return;
                }

                // уровень пройден
                stateStartTime = System.currentTimeMillis();
                // Slots are emptied and the play time is frozen in levelElapsed for the results
                // screen and the totals.
                firing = false;

                for (int i = 0; i < 9; i++)
                {
                    slotState[i] = 48;
                }

                levelElapsed = System.currentTimeMillis() - levelStartTime;
                gameState = 61;
                return;

            case 61:          // уровень пройден

                // Level 11 is the last one: its results go straight into the totals and the
                // game-over screen, with no 5 s results screen.
                if (level == 11)
                {
                    totalElapsed += levelElapsed;
                    totalKills += kills;
                    totalCivilianHits += civilianHits;
                    gameState = 63;
                    return;
                }

                // For 5 s the remaining slots keep animating and the results text is rebuilt each
                // frame for renderFrame to draw. levelElapsed / 1000 shows whole seconds, so 83450
                // ms appears as 83.
                if (System.currentTimeMillis() - stateStartTime < 5000)
                {
                    for (int i = 0; i < 9; i++)
                    {
                        drawSlot(graphics, i);
                    }

                    TextRenderer.drawLabel(graphics, 34, width >> 1, height >> 2, 5);

                    text = TextRenderer.getText(44, TextRenderer.font);
                    text = TextRenderer.joinText(text, TextRenderer.toChars(String.valueOf(levelElapsed / 1000)), (byte) -1);
                    text = TextRenderer.joinText(text, TextRenderer.getText(46, TextRenderer.font), (byte) -1);

                    text = TextRenderer.joinText(text, TextRenderer.toChars(String.valueOf(kills)), (byte) -2);
                    text = TextRenderer.joinText(text, TextRenderer.getText(42, TextRenderer.font), (byte) -1);

                    text = TextRenderer.joinText(text, TextRenderer.toChars(String.valueOf(civilianHits)), (byte) -2);
                    text = TextRenderer.joinText(text, TextRenderer.getText(43, TextRenderer.font), (byte) -1);

                    textLayout = TextRenderer.wrapText(text, 0, text.length, width * 9 / 10);
                    return;
                }

                // After the results screen, this level's figures are added to the totals, the
                // counters reset, and the next background, (level + 1) % 3 + 1, is loaded before
                // level is raised. For example, leaving level 2 loads /bckg1.png.
                for (int i = 0; i < 9; i++)
                {
                    slotShot[i] = false;
                }

                totalElapsed += levelElapsed;
                totalCivilianHits += civilianHits;
                totalKills += kills;
                civilianHits = 0;
                kills = 0;
                health = 100;
                selectedSlot = 4;

                try
                {
                    backgroundImage = Image.createImage("/bckg" + ((level + 1) % 3 + 1) + ".png");
                }                    // устанавливаем фон следующего уровня
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }

                copFrame = 1;
                stateStartTime = System.currentTimeMillis();
                level += 1;

                refreshBase();
                gameState = 59;
                return;

            // Failure keeps level unchanged and adds nothing to the totals, so after 3 s of the
            // failure message the same level restarts through the intro.
            case 62:          // уровень провален

                if (System.currentTimeMillis() - stateStartTime < 3000)
                {
                    text = TextRenderer.getText(35, TextRenderer.font);
                    textLayout = TextRenderer.wrapText(text, 0, text.length, width * 9 / 10);
                    return;
                }

                for (int i = 0; i < 9; i++)
                {
                    slotShot[i] = false;
                }

                copFrame = 1;
                civilianHits = 0;
                kills = 0;
                health = 100;
                selectedSlot = 4;

                stateStartTime = System.currentTimeMillis();
                gameState = 59;
                return;

            // No case in this switch leads out of state 63; it redraws the totals every frame.
            case 63:          // конец игры
                TextRenderer.drawLabel(graphics, 45, width >> 1, (height >> 2) - 15, 5);
                TextRenderer.drawLabel(graphics, 47, width >> 1, (height >> 2) + 15, 5);

                text = TextRenderer.getText(44, TextRenderer.font);
                text = TextRenderer.joinText(text, TextRenderer.toChars(String.valueOf(totalElapsed / 1000)), (byte) -1);
                text = TextRenderer.joinText(text, TextRenderer.getText(46, TextRenderer.font), (byte) -1);

                text = TextRenderer.joinText(text, TextRenderer.toChars(String.valueOf(totalKills)), (byte) -2);
                text = TextRenderer.joinText(text, TextRenderer.getText(42, TextRenderer.font), (byte) -1);

                text = TextRenderer.joinText(text, TextRenderer.toChars(String.valueOf(totalCivilianHits)), (byte) -2);
                text = TextRenderer.joinText(text, TextRenderer.getText(43, TextRenderer.font), (byte) -1);

                textLayout = TextRenderer.wrapText(text, 0, text.length, width * 9 / 10);
                return;

            // The centre target rises in quarters of riseTimes[level]. With 800 ms, the frames
            // change at 200, 400 and 600 ms, and the sequence moves to 65 at 800 ms.
            case 64:        // появление особой цели в центральной ячейке
                if (System.currentTimeMillis() - stateStartTime < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, thugImages[0], slotX[4], slotY[4]);
                    return;
                }
                if (System.currentTimeMillis() - stateStartTime < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, thugImages[1], slotX[4], slotY[4]);
                    return;
                }
                if (System.currentTimeMillis() - stateStartTime < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, thugImages[2], slotX[4], slotY[4]);
                    return;
                }
                if (System.currentTimeMillis() - stateStartTime < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, thugImages[3], slotX[4], slotY[4]);
                    return;
                }

                // copFrame 1 turns the cop to the middle column before aiming starts.
                copFrame = 1;
                stateStartTime = System.currentTimeMillis();
                gameState = 65;
                return;

            // A shot during the countdown counts as a kill only when panX < 0. The number shown is
            // the time left in whole seconds, rounded down: with snipeTimes 5000 and 1200 ms
            // elapsed it shows 3. Running out of time counts as a civilian hit and goes to 67.
            case 65:            // прицеливание снайпера с обратным отсчетом
                if (System.currentTimeMillis() - stateStartTime < LevelData.snipeTimes[level])
                {
                    drawSprite(graphics, thugImages[3], slotX[4], slotY[4]);
                    drawSniper(graphics);

                    drawNumber(graphics, (int) ((LevelData.snipeTimes[level] - System.currentTimeMillis() + stateStartTime) / 1000), width >> 1, height >> 2);
                    return;
                }

                stateStartTime = System.currentTimeMillis();
                SoundPlayer.playSound(1);
                civilianHits += 1;
                gameState = 67;
                return;

            // After a kill, blood is drawn a quarter of the frame width left of centre. After
            // deathTimes every slot is cleared and play resumes; unlike 67, this case does not
            // refresh lastSpecialTime.
            case 66:            // попадание слева от центра

                if (System.currentTimeMillis() - stateStartTime < LevelData.deathTimes[level])
                {
                    drawSprite(graphics, thugImages[3], slotX[4], slotY[4]);
                    drawSprite(graphics, bloodImage, slotX[4] - (thugImages[3].getWidth() >> 2), slotY[4]);
                    return;
                }

                for (int i = 0; i < 9; i++)
                {
                    slotState[i] = 48;
                }
                stateStartTime = System.currentTimeMillis();
                selectedSlot = 4;
                gameState = 60;
                return;

            // After a miss or a timeout, blood is drawn on the right. lastSpecialTime restarts
            // here, so the next sequence needs a full 6·stepDelays gap again.
            case 67:            // попадание справа от центра или время вышло

                if (System.currentTimeMillis() - stateStartTime < LevelData.deathTimes[level])
                {
                    drawSprite(graphics, thugImages[3], slotX[4], slotY[4]);
                    drawSprite(graphics, bloodImage, slotX[4] + (thugImages[3].getWidth() >> 2), slotY[4]);
                    return;
                }

                for (int i = 0; i < 9; i++)
                {
                    slotState[i] = 48;
                }
                stateStartTime = System.currentTimeMillis();
                lastSpecialTime = System.currentTimeMillis();
                gameState = 60;
                selectedSlot = 4;
                return;

            // This case breaks out of the switch, so the intro code below also runs in this state,
            // timed from stateStartTime. Once screenId is 8, the intro clock restarts.
            case 68:            // ожидание запуска игры
                if (screenId == 8)
                {
                    SoundPlayer.resumeMusic();
                    stateStartTime = System.currentTimeMillis();
                    gameState = 59;
                }
                break;

            default:
                return;
        }

        // заставка уровня: номер уровня и цель, затем инструкция
        SoundPlayer.resumeMusic();

        // The intro shows the level number and its kill goal for 2 s, then label 33 for 1 s, then
        // starts play. The number shown is level + 1, so level 0 appears as 1.
        if (System.currentTimeMillis() - stateStartTime < 2000)
        {
            TextRenderer.drawLabel(graphics, 1, width >> 1, (height >> 1) - 60, 5);
            TextRenderer.drawChars(graphics, TextRenderer.toChars(String.valueOf(level + 1)), (width >> 1) + TextRenderer.measureText(1, TextRenderer.font) / 2 + 10, (height >> 1) - 60, 4);
            TextRenderer.drawLabel(graphics, 38, width / 2, height / 2, 5);
            TextRenderer.drawChars(graphics, TextRenderer.toChars(String.valueOf(LevelData.killGoals[level])), width / 2, height / 2 + 15, 5);
            TextRenderer.drawLabel(graphics, 39, width / 2, height / 2 + 26, 5);
            return;
        }

        if (System.currentTimeMillis() - stateStartTime >= 2000 && System.currentTimeMillis() - stateStartTime < 3000)
        {
            graphics.setClip(0, 0, width, height);
            TextRenderer.drawLabel(graphics, 33, width / 2, height / 2, 5);
            return;
        }

        // Starting play resets health and counters again and begins the level clock, so intro time
        // is not counted in levelElapsed. Clearing explosionActive stops a leftover explosion from
        // blocking spawns.
        stateStartTime = System.currentTimeMillis();
        health = 100;
        civilianHits = 0;
        kills = 0;
        levelStartTime = System.currentTimeMillis();
        inputEnabled = true;
        selectedSlot = 4;
        explosionActive = false;
        gameState = 60;
    }

    /**
     * The centre anchor puts the image on (x, y − h/2), so its bottom edge sits on y. The clip is
     * set to the same rectangle.
     */
    private static void drawSprite(Graphics graphics, Image image, int x, int y)
    {
        graphics.setClip(x - (image.getWidth() >> 1), y - image.getHeight(), image.getWidth(), image.getHeight());
        graphics.drawImage(image, x, y - (image.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws one slot and moves it to the next state when the current one's time runs out, measured
     * from slotTimes[slot] against LevelData durations. A bandit goes rise (27/31/35/39) → aim
     * (49–52) → shoot (29/33/37/41) → after-shot (55–58) → hide (28/32/36/40) → empty (48), and a
     * hit jumps to death (30/34/38/42). Hostages go 43 → 53 → 44 → 48, or to 45 when shot; heals
     * go 46 → 54 → 47 → 48. On most state changes the last frame is still drawn, so the slot is
     * not blank for that frame.
     */
    private void drawSlot(Graphics graphics, int slot)                // отрисовка и смена состояния ячейки
    {
        switch (slotState[slot])
        {

            // Rise frames change at each quarter of riseTimes. With 800 ms: frame 0 until 200 ms,
            // frame 1 until 400, frame 2 until 600, frame 3 until 800, then aim.
            case 27:            // появление цели B

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetBImages[0], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetBImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetBImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 49;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }

                break;

            // Hiding plays the rise frames in reverse over the same riseTimes.
            case 28:            // цель B прячется

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetBImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetBImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetBImages[0], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 48;
                }

                break;

            // The muzzle flash is drawn only on frames rendered at an even millisecond, so it
            // flickers for the alertTimes[level] ms of the shooting state.
            case 29:            // цель B стреляет

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.alertTimes[level])
                {
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                    if (System.currentTimeMillis() % 2 == 0)
                    {
                        drawSprite(graphics, fireImage, slotX[slot], slotY[slot] + ((fireImage.getHeight() - targetBImages[3].getHeight()) >> 1));
                    }
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 55;
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }

                break;

            // Death is split into fifths of deathTimes: frames 0–3 fill the first four fifths,
            // blood shows only with frame 0, and the slot is freed at four fifths. With 1000 ms,
            // the slot is freed at 800 ms.
            case 30:            // гибель цели B

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetBImages[0], slotX[slot], slotY[slot]);
                    drawSprite(graphics, bloodImage, slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 2 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetBImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetBImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 4 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetBImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 48;
                }

                break;

            case 31:            // появление цели C

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetCImages[0], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetCImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetCImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 50;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 32:            // цель C прячется

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetCImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetCImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetCImages[0], slotX[slot], slotY[slot]);
                }
                else
                {
                    drawSprite(graphics, targetCImages[0], slotX[slot], slotY[slot]);
                    slotState[slot] = 48;
                }

                break;

            case 33:            // цель C стреляет

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.alertTimes[level])
                {
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                    if (System.currentTimeMillis() % 2 == 0)
                    {
                        drawSprite(graphics, fireImage, slotX[slot], slotY[slot] + ((fireImage.getHeight() - targetCImages[3].getHeight()) >> 1));
                    }
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 56;
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 34:            // гибель цели C

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetCImages[0], slotX[slot], slotY[slot]);
                    drawSprite(graphics, bloodImage, slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 2 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetCImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetCImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 4 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetCImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 48;
                }

                break;

            case 35:            // появление цели A

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetAImages[0], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetAImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetAImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 51;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 36:            // цель A прячется

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetAImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetAImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetAImages[0], slotX[slot], slotY[slot]);
                }
                else
                {
                    drawSprite(graphics, targetAImages[0], slotX[slot], slotY[slot]);
                    slotState[slot] = 48;
                }

                break;

            case 37:            // цель A стреляет

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.alertTimes[level])
                {
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                    if (System.currentTimeMillis() % 2 == 0)
                    {
                        drawSprite(graphics, fireImage, slotX[slot], slotY[slot] + ((fireImage.getHeight() - targetAImages[3].getHeight()) >> 1));
                    }
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 57;
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 38:            // гибель цели A

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetAImages[0], slotX[slot], slotY[slot]);
                    drawSprite(graphics, bloodImage, slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 2 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetAImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetAImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 4 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetAImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 48;
                }

                break;

            case 39:            // появление цели D

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetDImages[0], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetDImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetDImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 52;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 40:            // цель D прячется

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, targetDImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, targetDImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, targetDImages[0], slotX[slot], slotY[slot]);
                }
                else
                {
                    drawSprite(graphics, targetDImages[0], slotX[slot], slotY[slot]);
                    slotState[slot] = 48;
                }

                break;

            case 41:            // цель D стреляет

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.alertTimes[level])
                {
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                    if (System.currentTimeMillis() % 2 == 0)
                    {
                        drawSprite(graphics, fireImage, slotX[slot], slotY[slot] + ((fireImage.getHeight() - targetDImages[3].getHeight()) >> 1));
                    }
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 58;
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 42:            // гибель цели D

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetDImages[0], slotX[slot], slotY[slot]);
                    drawSprite(graphics, bloodImage, slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 2 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetDImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetDImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 4 * LevelData.deathTimes[level] / 5)
                {
                    drawSprite(graphics, deadTargetDImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 48;
                }

                break;

            case 43:            // появление заложника

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, hostageImages[0], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, hostageImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, hostageImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, hostageImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 53;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, hostageImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 44:            // заложник прячется

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 2)
                {
                    drawSprite(graphics, hostageImages[3], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level] >> 1)
                {
                    drawSprite(graphics, hostageImages[2], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < 3 * (LevelData.riseTimes[level] >> 2))
                {
                    drawSprite(graphics, hostageImages[1], slotX[slot], slotY[slot]);
                }
                else if (System.currentTimeMillis() - slotTimes[slot] < LevelData.riseTimes[level])
                {
                    drawSprite(graphics, hostageImages[0], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 48;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, hostageImages[0], slotX[slot], slotY[slot]);
                }

                break;

            case 45:            // заложник убит

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.deathTimes[level])
                {
                    drawSprite(graphics, hostageImages[3], slotX[slot], slotY[slot]);
                    drawSprite(graphics, bloodImage, slotX[slot], slotY[slot]);
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 48;
                }

                break;

            // A heal appears at once, with no rise animation, and moves straight to its visible
            // state.
            case 46:            // появление бонуса лечения
                drawSprite(graphics, treatImage, slotX[slot], slotY[slot]);
                slotState[slot] = 54;
                slotTimes[slot] = System.currentTimeMillis();
                break;

            case 47:            // бонус лечения исчез
                // After level start this is the only place lastHealTime is refreshed. The next
                // heal can spawn only 6·stepDelays after this point.
                lastHealTime = System.currentTimeMillis();
                slotTimes[slot] = System.currentTimeMillis();
                slotState[slot] = 48;
                break;

            // Aiming lasts stepDelays[level] ms on the last rise frame. A hit during that time
            // kills the bandit before it does any damage.
            case 49:            // цель B целится

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    // Damage is applied once, on entering the firing state, not on each frame of
                    // it, from the damage figures of its own kind. Health may go below zero here;
                    // drawHealthBar clamps it and drawState checks it.
                    SoundPlayer.playSound(1);
                    slotState[slot] = 29;
                    health -= LevelData.damageB[level];
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 50:            // цель C целится

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    // Each kind plays its own sound id and subtracts from its own damage array; B
                    // and D share sound 1.
                    SoundPlayer.playSound(2);
                    slotState[slot] = 33;
                    health -= LevelData.damageC[level];
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 51:            // цель A целится

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    SoundPlayer.playSound(3);
                    slotState[slot] = 37;
                    health -= LevelData.damageA[level];
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 52:            // цель D целится

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    SoundPlayer.playSound(1);
                    slotState[slot] = 41;
                    health -= LevelData.damageD[level];
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }

                break;

            // The hostage stands for stepDelays[level] ms before hiding. A shot while it is in 43,
            // 53 or 44 counts as a civilian hit.
            case 53:            // заложник стоит

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, hostageImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 44;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, hostageImages[3], slotX[slot], slotY[slot]);
                }

                break;

            // A heal stays visible for stepDelays[level] ms. Shooting it while it is in 46, 54 or
            // 47 sets health to 100.
            case 54:            // бонус лечения виден

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, treatImage, slotX[slot], slotY[slot]);
                }
                else
                {
                    slotTimes[slot] = System.currentTimeMillis();
                    slotState[slot] = 47;
                }

                break;

            // After shooting, the bandit stays up for another stepDelays[level] ms, where it can
            // still be hit, before it hides.
            case 55:            // цель B после выстрела

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 28;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetBImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 56:            // цель C после выстрела

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 32;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetCImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 57:            // цель A после выстрела

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 36;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetAImages[3], slotX[slot], slotY[slot]);
                }

                break;

            case 58:            // цель D после выстрела

                if (System.currentTimeMillis() - slotTimes[slot] < LevelData.stepDelays[level])
                {
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }
                else
                {
                    slotState[slot] = 40;
                    slotTimes[slot] = System.currentTimeMillis();
                    drawSprite(graphics, targetDImages[3], slotX[slot], slotY[slot]);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Applies an explosion to all nine slots. Heals vanish, and each hostage dies and counts a
     * civilian hit. Every bandit that is rising, aiming, shooting, after its shot or hiding dies
     * and counts a kill, including the D that exploded; dying and empty slots are skipped. Kills
     * can pass the level goal this way, and drawState still treats that as a win because it checks
     * kills < goal.
     */
    private static void registerHits()           // взрыв поражает все цели на экране
    {
        for (int i = 0; i < 9; i++)
        {
            if (slotState[i] == 46 || slotState[i] == 54 || slotState[i] == 47)
            {
                slotTimes[i] = System.currentTimeMillis();
                slotState[i] = 48;
                continue;
            }

            if (slotState[i] == 43 || slotState[i] == 53 || slotState[i] == 44)
            {
                civilianHits++;           // если пристрелили заложника
                showCounter = true;
                slotState[i] = 45;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 27 ||
                    slotState[i] == 49 ||
                    slotState[i] == 29 ||
                    slotState[i] == 55 ||
                    slotState[i] == 28)
            {
                kills += 1;
                slotState[i] = 30;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 31 ||
                    slotState[i] == 50 ||
                    slotState[i] == 33 ||
                    slotState[i] == 56 ||
                    slotState[i] == 32)
            {
                kills += 1;
                slotState[i] = 34;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 35 ||
                    slotState[i] == 51 ||
                    slotState[i] == 37 ||
                    slotState[i] == 57 ||
                    slotState[i] == 36)
            {
                kills += 1;
                slotState[i] = 38;
                slotTimes[i] = System.currentTimeMillis();
                continue;
            }

            if (slotState[i] == 39 ||
                    slotState[i] == 52 ||
                    slotState[i] == 41 ||
                    slotState[i] == 58 ||
                    slotState[i] == 40)
            {
                kills += 1;
                slotState[i] = 42;
                slotTimes[i] = System.currentTimeMillis();
            }

        }

        // Setting explosionActive makes spawnTargets return early until drawExplosion clears the
        // flag about 40 frames later.
        explosionActive = true;

        SoundPlayer.playEffect();

    }

    /**
     * Each call draws one more spark than the last, sparks 0 to explosionFrame − 1, so the burst
     * grows outward over 40 frames. The 41st call ends the explosion and resets the frame count.
     */
    private static void drawExplosion(Graphics graphics)           // отрисовка взрыва
    {
        if (!explosionActive)           // если нет взрыва, то и отрисовывать нечего
        {
            return;
        }
        if (explosionFrame < 40)
        {
            for (int i = 0; i < explosionFrame; i++)
            {
                // The clip is half the explosion image in each direction, placed a quarter-image
                // before the spark point. With a 64x64 image the clip is 32x32. sparkDx 0 draws
                // the image 16 px left, showing its left half; sparkDx 1 draws it 48 px left,
                // showing its right half. sparkDy works the same way vertically. Each spark
                // therefore shows one quarter of the image. shakeX/Y make the sparks shake
                // with the background.
                graphics.setClip(shakeX + (explosionX + sparkX[i] - (explosionImage.getWidth() >> 2)), shakeY + (explosionY + sparkY[i] - (explosionImage.getHeight() >> 2)), explosionImage.getWidth() >> 1, explosionImage.getHeight() >> 1);
                graphics.drawImage(explosionImage, shakeX + (explosionX + sparkX[i] - (1 + 2 * sparkDx[i]) * (explosionImage.getWidth() >> 2)), shakeY + (explosionY + sparkY[i] - (1 + 2 * sparkDy[i]) * (explosionImage.getHeight() >> 2)), Graphics.TOP | Graphics.LEFT);
            }
            explosionFrame += 1;
        }
        else
        {
            explosionActive = false;
            explosionFrame = 0;
        }
    }

    /**
     * The cop is drawn only in portrait, standing on slot 13 at the bottom centre. Its frame is
     * chosen in handleKeyCode from the column of the last digit key.
     */
    private void drawCop(Graphics graphics)      // ф-ция отрисовки ГГ
    {
        if (height <= width)
        {
            return;
        }
        drawSprite(graphics, copImages[copFrame], slotX[13], slotY[13]);
    }

    /**
     * Shifts the eight timestamps one place toward the front, dropping the oldest, and stores the
     * current time at the end. For example, after eight hits 0.2 s apart the newest-minus-oldest
     * span is 1.4 s. Only bandit hits call this; hostage and heal shots do not.
     */
    private static void recordShot()        // запоминает время выстрела
    {
        for (int i = 0; i < fireTimes.length - 1; i++)
        {
            fireTimes[i] = fireTimes[i + 1];
        }
        fireTimes[fireTimes.length - 1] = System.currentTimeMillis();
    }

    /**
     * Builds or draws one of three notices, in order of priority: the remaining civilian allowance
     * while showCounter is set, the remaining kill count when it is a multiple of ten, or a
     * rapid-fire label. The first two only fill text and textLayout, which renderFrame then draws.
     * showCounter is cleared once hintTime is more than 1 s old, and hostage protection hides the
     * counter.
     */
    private static void drawStatusText(Graphics graphics) // отрисовка статус текста
    {
        // For example, maxCivilian 3 with 1 hit shows 2. Once the hits exceed the allowance the
        // difference is negative and the counter is skipped.
        if (showCounter && LevelData.maxCivilian[level] - civilianHits >= 0 && !hostageProtect)
        {
            text = TextRenderer.toChars(String.valueOf(LevelData.maxCivilian[level] - civilianHits));
            text = TextRenderer.joinText(text, TextRenderer.getText(41, TextRenderer.font), (byte) -1);

            textLayout = TextRenderer.wrapText(text, 0, text.length, width * 9 / 10);

            if (System.currentTimeMillis() - hintTime > 1000)
            {
                showCounter = false;
                hintTime = System.currentTimeMillis();
            }

            return;
        }
        else if ((LevelData.killGoals[level] - kills) % 10 == 0 && kills > 0)
        {
            text = TextRenderer.toChars(String.valueOf(LevelData.killGoals[level] - kills));
            text = TextRenderer.joinText(text, TextRenderer.getText(40, TextRenderer.font), (byte) -1);

            textLayout = TextRenderer.wrapText(text, 0, text.length, width * 9 / 10);

            if (System.currentTimeMillis() - hintTime > 1000)
            {
                hintTime = System.currentTimeMillis();
            }

            return;
        }

        // Each span is the newest time minus the one five or seven places back, so it covers six
        // or eight hits. Eight hits within 2 s show label 36; otherwise six hits within 2 s show
        // label 37.
        long sixShotSpan = fireTimes[fireTimes.length - 1] - fireTimes[fireTimes.length - 6];
        long eightShotSpan = fireTimes[fireTimes.length - 1] - fireTimes[fireTimes.length - 8];

        if (eightShotSpan < 2000)                   // восемь выстрелов за 2 секунды
        {
            graphics.setClip(0, 0, width, height);
            TextRenderer.drawLabel(graphics, 36, width / 2, height / 2, 5);
        }
        else if (sixShotSpan < 2000)                  // шесть выстрелов за 2 секунды
        {
            graphics.setClip(0, 0, width, height);
            TextRenderer.drawLabel(graphics, 37, width / 2, height / 2, 5);
        }
    }

    /**
     * Compares the code with the last code.length entries of inputHistory, working back from the
     * end. With godCode, which has seven keys, against ten stored keys, code[i] is compared with
     * inputHistory[i + 3].
     */
    private static boolean matchesCode(int[] code)      // проверяет один из чит-кодов
    {
        if (inputHistory.length < code.length)
        {
            return false;
        }
        for (int i = code.length - 1; i >= 0; i--)
        {

            if (inputHistory[i + inputHistory.length - code.length] != code[i])
            {
                return false;
            }

        }

        return true;
    }

    /**
     * Handles a digit key while screenId is 8 or 9. It records the key and turns the cop toward
     * the key's column. Key 5 in state 65 takes the centre-target shot; during play it checks
     * every code and then shoots slot keyCode − 1. The code checks run even when input is
     * disabled, but shooting needs inputEnabled.
     */
    public final void handleKeyCode(int keyCode)          // обработка нажатий цифровых клавиш
    {
        if (screenId != 8 && screenId != 9)
        {
            return;
        }

        // Drops the oldest key, so the history always holds the last ten.
        for (int k = 0; k < inputHistory.length - 1; k++)
        {
            inputHistory[k] = inputHistory[k + 1];
        }

        inputHistory[inputHistory.length - 1] = keyCode;
        System.out.println(keyCode);

        // Keys 1, 4 and 7 aim at the left slots 0, 3 and 6 and pick frame 0. Keys 2, 5 and 8 pick
        // frame 1 for the middle column, and keys 3, 6 and 9 pick frame 2 for the right.
        if (keyCode == 2 || keyCode == 5 || keyCode == 8)
        {
            copFrame = 1;
        }
        else if (keyCode == 1 || keyCode == 4 || keyCode == 7)
        {
            copFrame = 0;
        }
        else if (keyCode == 3 || keyCode == 6 || keyCode == 9)
        {
            copFrame = 2;
        }

        if (gameState == 65)
        {
            // Only key 5 shoots the centre target. panX < 0 counts a kill and goes to 66; any
            // other scope position counts a civilian hit and goes to 67.
            if (keyCode == 5 && inputEnabled)
            {
                if (panX < 0)
                {
                    SoundPlayer.playSound(5);
                    kills += 1;
                    stateStartTime = System.currentTimeMillis();
                    gameState = 66;
                    return;
                }

                SoundPlayer.playSound(5);
                civilianHits += 1;
                stateStartTime = System.currentTimeMillis();
                showCounter = true;
                hintTime = System.currentTimeMillis();
                gameState = 67;
                return;
            }
        }
        else if (gameState == 60)              // чит-коды и стрельба во время игры
        {
            // Each code is checked separately, so one key press can trigger several of them. The
            // game-over code adds this level's elapsed time and its counters to the totals.
            if (matchesCode(realCheaterCode))
            {
                messageTime = System.currentTimeMillis();
                message = "!You are real cheater:)!";
                firing = false;
                stateStartTime = System.currentTimeMillis();
                totalElapsed += System.currentTimeMillis() - levelStartTime;
                totalCivilianHits += civilianHits;
                totalKills += kills;
                gameState = 63;                // переход на экран окончания игры
            }

            // Skipping a level goes to state 61 with the current kills and time, exactly as if the
            // level had been won.
            if (matchesCode(cheaterCode))
            {
                SoundPlayer.playSound(9);
                messageTime = System.currentTimeMillis();
                message = "!You are cheater:)!";
                firing = false;

                for (int k = 0; k < 9; k++)
                {
                    slotState[k] = 48;
                }
                stateStartTime = System.currentTimeMillis();
                levelElapsed = System.currentTimeMillis() - levelStartTime;
                gameState = 61;
            }

            // The explosion starts at the centre slot and reaches every slot through registerHits.
            if (matchesCode(nukeCode))
            {
                explosionX = slotX[4];
                explosionY = slotY[4];
                registerHits();
            }

            // Toggles each time it matches. initLevel turns god mode off for every new level,
            // while renderFrame keeps health at 100 until then.
            if (matchesCode(godCode))
            {
                messageTime = System.currentTimeMillis();

                if (!godMode)
                {
                    godMode = true;
                    message = "!!GOD!!";
                    SoundPlayer.playSound(6);
                }
                else
                {
                    godMode = false;
                    message = "!!GOD - off!!";
                    SoundPlayer.playSound(7);
                }
            }

            if (matchesCode(healthCode))
            {
                health = 100;
                messageTime = System.currentTimeMillis();
                message = "!health up!";
                SoundPlayer.playSound(8);
            }

            // Toggles each time it matches. Nothing in the level code resets it, so hostage
            // protection carries over from level to level.
            if (matchesCode(hostageCode))
            {
                messageTime = System.currentTimeMillis();

                if (!hostageProtect)
                {
                    hostageProtect = true;
                    message = "!!hostage protect!!";
                    SoundPlayer.playSound(6);
                }
                else
                {
                    hostageProtect = false;
                    message = "!!hostage protect - off!!";
                    SoundPlayer.playSound(7);
                }
            }

            // клавиши 1-9 стреляют по соответствующим ячейкам
            if (--keyCode >= 0 && keyCode <= 8 && inputEnabled)
            {
                // keyCode was decremented in the test above, so key 1 selects slot 0 and key 9
                // selects slot 8. Key 0 falls outside that range and does not shoot.
                selectedSlot = (byte) keyCode;

                // Shots at a heal do not draw the tracer.
                if (slotState[selectedSlot] != 46 && slotState[selectedSlot] != 54 && slotState[selectedSlot] != 47)
                {
                    lastShotTime = System.currentTimeMillis();
                }

                // Shooting a heal restores full health and frees the slot at once. With hostage
                // protection on, a shot at a hostage matches no branch below and has no effect.
                if (slotState[keyCode] == 46 || slotState[keyCode] == 54 || slotState[keyCode] == 47)
                {
                    health = 100;
                    slotTimes[keyCode] = System.currentTimeMillis();
                    slotState[keyCode] = 48;
                }
                else if ((slotState[keyCode] == 43 || slotState[keyCode] == 53 || slotState[keyCode] == 44) && !hostageProtect)
                {
                    // A hostage hit counts toward the level's civilian limit and restarts the
                    // counter hint.
                    SoundPlayer.playSound(5);
                    showCounter = true;
                    hintTime = System.currentTimeMillis();
                    civilianHits += 1;
                    slotState[keyCode] = 45;
                    slotTimes[keyCode] = System.currentTimeMillis();
                }
                else if (slotState[keyCode] == 27 || slotState[keyCode] == 49 || slotState[keyCode] == 29 || slotState[keyCode] == 55 || slotState[keyCode] == 28)
                {
                    // Hits on B, C and A count one kill each and record a timestamp for the
                    // rapid-fire labels.
                    SoundPlayer.playSound(5);
                    kills += 1;
                    recordShot();
                    slotState[keyCode] = 30;
                    slotTimes[keyCode] = System.currentTimeMillis();
                }
                else if (slotState[keyCode] == 31 || slotState[keyCode] == 50 || slotState[keyCode] == 33 || slotState[keyCode] == 56 || slotState[keyCode] == 32)
                {
                    SoundPlayer.playSound(5);
                    kills += 1;
                    recordShot();
                    slotState[keyCode] = 34;
                    slotTimes[keyCode] = System.currentTimeMillis();
                }
                else if (slotState[keyCode] == 35 || slotState[keyCode] == 51 || slotState[keyCode] == 37 || slotState[keyCode] == 57 || slotState[keyCode] == 36)
                {
                    SoundPlayer.playSound(5);
                    kills += 1;
                    recordShot();
                    slotState[keyCode] = 38;
                    slotTimes[keyCode] = System.currentTimeMillis();
                }
                else if (slotState[keyCode] == 39 || slotState[keyCode] == 52 || slotState[keyCode] == 41 || slotState[keyCode] == 58 || slotState[keyCode] == 40)
                {
                    // цель D взрывается и поражает все цели
                    recordShot();
                    SoundPlayer.playSound(5);
                    // The kill for the D itself is counted in registerHits along with the others,
                    // and recordShot adds a single timestamp for the whole blast.
                    explosionX = slotX[keyCode];
                    explosionY = slotY[keyCode];
                    registerHits();
                }

                // When the remaining kills reach a multiple of ten, the hint timer restarts and
                // drawStatusText shows the count.
                if ((LevelData.killGoals[level] - kills) % 10 == 0)
                {
                    hintTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * A tap on the centre target in state 65 shoots it, using the same panX rule as key 5. The
     * target box is as wide as the last thug frame and reaches up from slotY[4] by that same
     * width. There is no return after the target check, so the same tap is also tested against the
     * two lower soft areas. Each tap's coordinates are printed to standard output.
     */
    public final void pointerPressed(int xPos, int yPos)
    {

        System.out.println(new StringBuffer().append(xPos).append(":").append(yPos).toString());

        if (gameState == 65 && xPos >= slotX[4] - (thugImages[3].getWidth() >> 1) && xPos <= slotX[4] + (thugImages[3].getWidth() >> 1) && yPos >= slotY[4] - thugImages[3].getWidth() && yPos <= slotY[4])
        {

            if (panX < 0)
            {
                SoundPlayer.playSound(5);
                kills += 1;
                stateStartTime = System.currentTimeMillis();
                gameState = 66;
            }
            else
            {
                SoundPlayer.playSound(5);
                civilianHits += 1;
                showCounter = true;
                hintTime = System.currentTimeMillis();
                stateStartTime = System.currentTimeMillis();
                gameState = 67;
            }

        }

        // Bottom-right soft area. During play it pauses the game and calls notifyAction(0)
        // directly; otherwise it sends a one-off fire key press through BaseCanvas.
        if (yPos > height - 30 && xPos > (width >> 1) + 20)
        {
            if (inputEnabled)
            {
                keys[keyFire] = false;
                pauseGame();
                notifyAction(0);
                return;
            }

            keys[keyFire] = true;
            sendKey();
            keys[keyFire] = false;
        }

        // The bottom-left area is 30 px tall and ends 20 px left of the centre. During play it
        // toggles the slot outlines directly; otherwise it sends a single pause key press through
        // BaseCanvas.
        if (yPos > height - 30 && xPos < (width >> 1) - 20)
        {
            if (inputEnabled)
            {
                keys[keyPause] = false;

                if (showSlotFrames)
                {
                    showSlotFrames = false;
                    return;
                }

                showSlotFrames = true;
                return;
            }

            keys[keyPause] = true;
            sendKey();
            keys[keyPause] = false;
        }
    }

    /**
     * Releases need no handling, because every touch action happens on press.
     */
    public final void pointerReleased(int xPos, int yPos)
    {
    }
}
