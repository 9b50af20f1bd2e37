/*
 * Drives the running game through the Emulator helpers, one behaviour per test: each test sets the
 * static GameScreen fields it needs, sends keys or taps, and waits for the game thread to change
 * state. Timers are aged by subtracting from stateStartTime or slotTimes instead of sleeping, so
 * each waitFor resolves within a few frames. All the tests share one booted MIDlet, and every test
 * but the first begins with play(), which resets the level, the slots and the counters.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each thing the game does, through GameMidlet as it runs in MicroEmulator's
 * headless device.
 */
public class GameplayTest extends Emulator
{

    @Test
    public void startLoadsAndStartsLevelOne() throws Exception
    {
        // start() boots the MIDlet only on its first call, so this test passes whether or not
        // another test ran first; 176 by 220 is the screen size the test expects from the headless
        // device.
        start();
        assertSame(GameMidlet.screen, display().getCurrent());
        assertEquals(176, GameScreen.width);
        assertEquals(220, GameScreen.height);
        assertEquals(48, GameScreen.copImages[2].getHeight());
        assertEquals(176, GameScreen.backgroundImage.getWidth());
        // SoundPlayer.create returns null when a resource fails to load, so a null here means
        // sound 9 or the music could not be prepared.
        assertTrue(SoundPlayer.players[9] != null && SoundPlayer.music != null);
    }

    @Test
    public void introShowsLevelAndGoalThenInstructionThenPlay() throws Exception
    {
        play(0);
        // Forces the intro state with a fresh clock; 88 and 110 are the centre of the 176 by 220
        // screen, and anchor 5 centres each label there.
        GameScreen.gameState = 59;
        GameScreen.stateStartTime = now();
        frames();
        Image intro = screenshot();
        assertTrue(showsLabel(intro, 1, 88, 50, 5));
        assertTrue(showsLabel(intro, 38, 88, 110, 5));
        // At 2200 ms into the intro the state is still 59, but label 33 is now shown; at 3000 ms
        // play begins.
        GameScreen.stateStartTime = now() - 2200;
        frames();
        assertEquals(59, GameScreen.gameState);
        assertTrue(showsLabel(screenshot(), 33, 88, 110, 5));
        GameScreen.stateStartTime = now() - 3000;
        waitFor("play", () -> GameScreen.gameState == 60);
    }

    @Test
    public void keysShootBanditsHostagesAndHeals() throws Exception
    {
        play(0);
        // Digits 1 to 3 shoot slots 0 to 2: the state-49 bandit dies (30, one kill), the state-53
        // hostage is hit (45, one civilian hit, counter shown), and the state-54 figure leaves its
        // slot and raises health from 50 to 100.
        slot(0, 49, 0);
        slot(1, 53, 0);
        slot(2, 54, 0);
        GameScreen.health = 50;
        digits("1230");
        assertEquals(30, GameScreen.slotState[0]);
        assertEquals(1, GameScreen.kills);
        assertEquals(45, GameScreen.slotState[1]);
        assertEquals(1, GameScreen.civilianHits);
        assertTrue(GameScreen.showCounter);
        assertEquals(48, GameScreen.slotState[2]);
        assertEquals(100, GameScreen.health);
    }

    @Test
    public void enemiesSpawnAimFireAndHide() throws Exception
    {
        play(0);
        // play() set lastSpawnTime 1000000 ms ahead, so it is cleared on each poll to let the next
        // frame spawn.
        waitFor("a target", () ->
        {
            GameScreen.lastSpawnTime = 0;
            return busySlots() > 0;
        });
        play(0);
        // Each stage is reached by ageing slotTimes[0] by that stage's level-0 delay instead of
        // waiting: rise 800, aim 1500, flash 500, hold 1500, hide 800 ms.
        slot(0, 27, LevelData.riseTimes[0]);
        waitFor("aim", () -> GameScreen.slotState[0] == 49);
        GameScreen.slotTimes[0] -= LevelData.stepDelays[0];
        waitFor("fire", () -> GameScreen.slotState[0] == 29);
        // The shot costs damageB[0], so health is 100 - 5 = 95.
        assertEquals(100 - LevelData.damageB[0], GameScreen.health);
        GameScreen.slotTimes[0] -= LevelData.alertTimes[0];
        waitFor("hold", () -> GameScreen.slotState[0] == 55);
        GameScreen.slotTimes[0] -= LevelData.stepDelays[0];
        waitFor("hide", () -> GameScreen.slotState[0] == 28);
        GameScreen.slotTimes[0] -= LevelData.riseTimes[0];
        waitFor("a free slot", () -> GameScreen.slotState[0] == 48);
    }

    @Test
    public void completedLevelShowsSummaryThenNextLevelAndEndsAfterTheLast() throws Exception
    {
        play(0);
        // totalKills is zeroed because play() leaves it unchanged; the 10 kills of level 0 are
        // added when level 2 starts.
        GameScreen.totalKills = 0;
        Image background = GameScreen.backgroundImage;
        GameScreen.kills = LevelData.killGoals[0];
        waitFor("the summary", () -> GameScreen.gameState == 61);
        frames();
        // killGoals[0] is 10, which is where the text's kill count comes from.
        assertTrue(text().startsWith("Time: 0 s\n10 bandits killed\n0 hostages hit"));
        assertTrue(showsLabel(screenshot(), 34, 88, 55, 5));
        // Ageing the summary by 5000 ms moves the game on to the next level's intro.
        GameScreen.stateStartTime -= 5000;
        waitFor("level 2", () -> GameScreen.gameState == 59);
        assertEquals(1, GameScreen.level);
        assertEquals(10, GameScreen.totalKills);
        assertNotSame(background, GameScreen.backgroundImage);

        play(11);
        // totalKills still holds the 10 from level 0, and the last level's goal is 50, so the end
        // screen shows 60.
        GameScreen.kills = LevelData.killGoals[11];
        waitFor("the end screen", () -> GameScreen.gameState == 63);
        frames();
        assertEquals(60, GameScreen.totalKills);
        assertTrue(text().contains("60 bandits killed"));
    }

    @Test
    public void failedLevelShowsFailureAndReplaysTheLevel() throws Exception
    {
        play(4);
        // Zero health fails the level; once the failure screen has been aged by 3000 ms, the same
        // level restarts with full health.
        GameScreen.health = 0;
        waitFor("failure", () -> GameScreen.gameState == 62);
        frames();
        assertEquals("Level failed! Try again.", text());
        GameScreen.stateStartTime -= 3000;
        waitFor("the intro", () -> GameScreen.gameState == 59);
        assertEquals(4, GameScreen.level);
        assertEquals(100, GameScreen.health);
    }

    @Test
    public void sniperKillsWithTheScopeLeftOfCentre() throws Exception
    {
        play(0);
        // State 64, aged by its rise time, becomes the scope state 65; a shot with panX at -12
        // kills (66), and after deathTimes[0] play resumes.
        GameScreen.gameState = 64;
        GameScreen.stateStartTime = now() - LevelData.riseTimes[0];
        waitFor("the scope", () -> GameScreen.gameState == 65);
        GameScreen.panX = -12;
        digits("5");
        assertEquals(66, GameScreen.gameState);
        assertEquals(1, GameScreen.kills);
        GameScreen.stateStartTime -= LevelData.deathTimes[0];
        waitFor("play", () -> GameScreen.gameState == 60);
    }

    @Test
    public void healthCheatFillsHealth() throws Exception
    {
        play(0);
        GameScreen.health = 40;
        // All ten digits must match inputHistory, which play() clears to ten entries.
        digits("0443325550");
        assertEquals(100, GameScreen.health);
        assertEquals("!health up!", GameScreen.message);
    }

    @Test
    public void pauseKeyAndBottomLeftTapToggleSlotFrames() throws Exception
    {
        play(0);
        // LEFT_SOFT is keyPause; with input enabled it stays set for the game to read, and the
        // frame around slot 0 is then drawn in white.
        key(LEFT_SOFT);
        waitFor("frames", () -> GameScreen.showSlotFrames);
        Image framed = screenshot();
        assertEquals(0xFFFFFF, pixel(framed, GameScreen.slotX[0] - 12, GameScreen.slotY[0] - 24));
        // A tap near the bottom-left corner turns the frames off again.
        tap(5, 215);
        assertFalse(GameScreen.showSlotFrames);
    }

    @Test
    public void fireKeyOpensMenuWhoseItemsContinueOrStartANewGame() throws Exception
    {
        play(3);
        // RIGHT_SOFT is keyFire; the game opens the menu and disables input. SELECT on the menu
        // then picks item 0, Continue, which play() selected.
        key(RIGHT_SOFT);
        waitFor("the menu", () -> display().getCurrent() == GameMidlet.menu);
        assertFalse(GameScreen.inputEnabled);
        key(SELECT);
        waitFor("the game", () -> display().getCurrent() == GameMidlet.screen && GameScreen.inputEnabled);

        // On the game screen SELECT maps to FIRE and opens the menu again; DOWN moves to New game,
        // whose resetGame starts level 0 and clears totalKills.
        GameScreen.totalKills = 7;
        key(SELECT);
        waitFor("the menu", () -> display().getCurrent() == GameMidlet.menu);
        key(DOWN);
        key(SELECT);
        waitFor("level 1", () -> display().getCurrent() == GameMidlet.screen && GameScreen.gameState == 59);
        assertEquals(0, GameScreen.level);
        assertEquals(0, GameScreen.totalKills);
    }

    @Test
    public void statusTextsCountHostagesAndKillsLeft() throws Exception
    {
        // maxCivilian[2] is 3, so one hostage hit by key 5 leaves 2; killGoals[2] is 20, so 10
        // kills leave 10.
        play(2);
        slot(4, 53, 0);
        digits("5");
        frames();
        assertEquals("2 more hostages may be hit", text());
        play(2);
        GameScreen.kills = 10;
        frames();
        assertEquals("10 bandits left", text());
    }

    @Test
    public void platformPauseFreezesUntilFireOpensTheMenu() throws Exception
    {
        // pauseApp pauses the game while input is on, so ageing slot 0 by ten aim delays must not
        // make it fire. startApp shows the frozen game; with input off, SELECT goes through
        // sendKey to the menu, whose Continue resumes play.
        play(0);
        slot(0, 49, 0);
        MIDletBridge.getMIDletAccess().pauseApp();
        GameScreen.slotTimes[0] -= 10 * LevelData.stepDelays[0];
        frames();
        assertEquals(49, GameScreen.slotState[0]);
        MIDletBridge.getMIDletAccess().startApp();
        key(SELECT);
        waitFor("the menu", () -> display().getCurrent() == GameMidlet.menu);
        key(SELECT);
        waitFor("play", () -> GameScreen.inputEnabled);
    }

    @Test
    public void soundsReachTheirPlayers() throws Exception
    {
        play(0);
        waitFor("music", () -> SoundPlayer.musicPlaying);
        // Listeners are attached to the current players before the shot, because playSound swaps
        // in a new player as soon as it starts the old one. Shooting the state-52 figure plays
        // sound 5 and the blast, id 10.
        Vector<String> shot = events(SoundPlayer.players[5]);
        Vector<String> blast = events(SoundPlayer.players[10]);
        slot(0, 52, 0);
        digits("1");
        waitFor("the shot and the blast", () -> shot.contains(PlayerListener.END_OF_MEDIA) && blast.contains(PlayerListener.END_OF_MEDIA));
    }

    static Vector<String> events(Player player)
    {
        // Collects the event names that the player reports.
        Vector<String> events = new Vector<>();
        player.addPlayerListener((p, event, data) -> events.add(event));
        return events;
    }
}
