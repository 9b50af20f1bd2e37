/*
 * Checks the rules the gameplay rests on through the running game: spawn limits, damage per figure
 * kind, the blast of figure 52, the order of winning and failing, the cheat codes, the rapid-fire
 * labels, the sniper scope, pause timing and the health-bar colours. As in the gameplay tests,
 * each test starts with play() and forces time by ageing the static timers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The rules that the gameplay rests on, each through the running game.
 */
public class RulesTest extends Emulator
{

    /** Asks for a spawn on every frame for a while and returns the busy slots then. */
    static int busyAfterSpawnTries() throws InterruptedException
    {
        // Eight requests 50 ms apart span about eight frames of the 50 ms game loop, so any spawn
        // that the rules allow has had its chance.
        for (int i = 0; i < 8; i++)
        {
            GameScreen.lastSpawnTime = 0;
            Thread.sleep(50);
        }
        return busySlots();
    }

    @Test
    public void spawningStopsAtTheGoalTheActiveCapAndDuringABlast() throws Exception
    {
        play(0);
        // With 9 of the 10 kills made and one bandit up, no spawn follows, so the figure in play
        // counts toward the goal.
        GameScreen.kills = LevelData.killGoals[0] - 1;
        slot(0, 49, 0);
        assertEquals(1, busyAfterSpawnTries());

        GameScreen.kills = 0;
        slot(1, 49, 0);
        // Back at 0 kills, two busy slots already meet maxActive[0] = 2.
        assertEquals(LevelData.maxActive[0], busyAfterSpawnTries());

        // Freeing slot 1 lets one spawn bring the count back to 2.
        GameScreen.slotState[1] = 48;
        waitFor("a second target", () ->
        {
            GameScreen.lastSpawnTime = 0;
            return busySlots() == 2;
        });

        play(0);
        // No figure spawns while a blast is active.
        GameScreen.explosionActive = true;
        assertEquals(0, busyAfterSpawnTries());
    }

    @Test
    public void eachKindDealsItsOwnDamageOnceWhenItFires() throws Exception
    {
        // Aim states 49 to 52 pair with the damage tables B, C, A and D; a slot aged by a full
        // step delay fires on the next frame.
        int[] aimStates = {49, 50, 51, 52};
        int[][] damage = {LevelData.damageB, LevelData.damageC, LevelData.damageA, LevelData.damageD};
        for (int kind = 0; kind < 4; kind++)
        {
            play(0);
            slot(0, aimStates[kind], LevelData.stepDelays[0]);
            waitFor("fire", () -> GameScreen.health < 100);
            // The extra frames show that the damage is taken only once; at level 0 it is 5, 8, 12
            // and 10.
            frames();
            assertEquals(100 - damage[kind][0], GameScreen.health);
        }
    }

    @Test
    public void banditDExplosionHitsEveryFigureButTheDying() throws Exception
    {
        // Shooting the state-52 figure in slot 0 starts a blast. The blast kills the state-49 and
        // state-32 bandits, hits the hostage at 43, and removes the state-54 figure without
        // healing. The dying figure at 30 is left as it is.
        play(0);
        GameScreen.health = 50;
        slot(0, 52, 0);
        slot(1, 49, 0);
        slot(2, 32, 0);
        slot(3, 43, 0);
        slot(4, 54, 0);
        slot(5, 30, 0);
        digits("1");
        assertEquals(42, GameScreen.slotState[0]);
        assertEquals(30, GameScreen.slotState[1]);
        assertEquals(34, GameScreen.slotState[2]);
        assertEquals(3, GameScreen.kills);
        assertEquals(45, GameScreen.slotState[3]);
        assertEquals(1, GameScreen.civilianHits);
        assertEquals(48, GameScreen.slotState[4]);
        assertEquals(50, GameScreen.health);
        assertEquals(30, GameScreen.slotState[5]);
        assertTrue(GameScreen.explosionActive);
    }

    @Test
    public void levelFailsOnlyPastTheHostageLimitOrAtZeroHealthAndWinningComesFirst() throws Exception
    {
        play(0);
        // maxCivilian[0] is 3: three hits keep play going, and the fourth fails the level.
        GameScreen.civilianHits = LevelData.maxCivilian[0];
        frames();
        assertEquals(60, GameScreen.gameState);
        GameScreen.civilianHits++;
        waitFor("failure", () -> GameScreen.gameState == 62);

        play(0);
        // With hostageProtect on, the shot leaves the hostage untouched, and even 10 recorded hits
        // do not fail the level.
        GameScreen.hostageProtect = true;
        slot(0, 53, 0);
        GameScreen.civilianHits = 10;
        digits("1");
        frames();
        assertEquals(53, GameScreen.slotState[0]);
        assertEquals(60, GameScreen.gameState);

        play(0);
        // Reaching the goal with zero health in the same frame gives the summary, not failure.
        GameScreen.kills = LevelData.killGoals[0];
        GameScreen.health = 0;
        waitFor("the summary", () -> GameScreen.gameState == 61);
    }

    @Test
    public void cheatCodesMatchOnlyTheWholeSequenceAndToggle() throws Exception
    {
        play(0);
        GameScreen.health = 40;
        // Only the last digit differs from the health code, so nothing heals.
        digits("0443325551");
        assertEquals(40, GameScreen.health);

        // Each code toggles: god mode also refills health from 40, and entering the code again
        // turns it off with a message.
        digits("0466630");
        assertTrue(GameScreen.godMode);
        frames();
        assertEquals(100, GameScreen.health);
        digits("0466630");
        assertFalse(GameScreen.godMode);
        assertEquals("!!GOD - off!!", GameScreen.message);

        digits("0033360");
        assertTrue(GameScreen.hostageProtect);
        digits("0033360");
        assertFalse(GameScreen.hostageProtect);

        // This code sets off a blast.
        digits("0554445550");
        assertTrue(GameScreen.explosionActive);
    }

    @Test
    public void cheatCodesSkipTheLevelOrEndTheGameWithTheTotals() throws Exception
    {
        play(0);
        // This code skips to the summary; the next code ends the game and adds the level's kills,
        // 40 + 3 = 43.
        digits("0555338880");
        assertEquals(61, GameScreen.gameState);
        assertEquals("!You are cheater:)!", GameScreen.message);

        play(5);
        GameScreen.totalKills = 40;
        GameScreen.kills = 3;
        digits("0426330");
        assertEquals(63, GameScreen.gameState);
        assertEquals(43, GameScreen.totalKills);
    }

    @Test
    public void sixAndEightShotsWithinTwoSecondsShowTheirLabels() throws Exception
    {
        // Eight bandits take eight shots: six quick shots show label 37, and eight show label 36
        // in its place.
        play(0);
        for (int i = 0; i < 8; i++)
        {
            slot(i, 49, 0);
        }
        digits("123456");
        assertTrue(showsLabel(screenshot(), 37, 88, 110, 5));
        digits("78");
        Image eight = screenshot();
        assertTrue(showsLabel(eight, 36, 88, 110, 5));
        assertFalse(showsLabel(eight, 37, 88, 110, 5));

        // Ageing recorded shot times by 2000 ms moves them out of the two-second window: after one
        // is aged, label 37 shows; after a second, neither label does.
        GameScreen.fireTimes[0] -= 2000;
        assertTrue(showsLabel(screenshot(), 37, 88, 110, 5));
        GameScreen.fireTimes[2] -= 2000;
        Image none = screenshot();
        assertFalse(showsLabel(none, 37, 88, 110, 5));
        assertFalse(showsLabel(none, 36, 88, 110, 5));
    }

    @Test
    public void sniperRightOfCentreOrTimeoutHitsAHostageAndATapOnTheFigureShoots() throws Exception
    {
        play(0);
        GameScreen.gameState = 65;
        GameScreen.stateStartTime = now();
        // panX 12 puts the scope right of centre, so the shot hits a hostage (67); letting
        // snipeTimes[0] run out has the same result.
        GameScreen.panX = 12;
        digits("5");
        assertEquals(67, GameScreen.gameState);
        assertEquals(1, GameScreen.civilianHits);

        GameScreen.gameState = 65;
        GameScreen.stateStartTime = now() - LevelData.snipeTimes[0];
        waitFor("the timeout", () -> GameScreen.gameState == 67);
        assertEquals(2, GameScreen.civilianHits);

        GameScreen.gameState = 65;
        GameScreen.stateStartTime = now();
        // A tap 30 pixels right of slot 4's figure leaves the scope state; with panX -12, a tap on
        // the figure kills.
        tap(GameScreen.slotX[4] + 30, GameScreen.slotY[4] - 10);
        assertEquals(65, GameScreen.gameState);
        GameScreen.panX = -12;
        tap(GameScreen.slotX[4], GameScreen.slotY[4] - 10);
        assertEquals(66, GameScreen.gameState);
        assertEquals(1, GameScreen.kills);
    }

    @Test
    public void continueShiftsTheTimersByThePausedTime() throws Exception
    {
        play(0);
        GameScreen.pauseStart = 0;
        slot(0, 49, 0);
        long aimStart = GameScreen.slotTimes[0];
        // The tap near the bottom-right corner opens the menu and stops input. The platform pause
        // and start that follow do not call pauseGame again, since input is off, so Continue
        // shifts the timers only by the roughly 500 ms the menu was open.
        tap(170, 215);
        waitFor("the menu", () -> display().getCurrent() == GameMidlet.menu);
        assertFalse(GameScreen.inputEnabled);
        Thread.sleep(500);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        // With input off, RIGHT_SOFT goes through sendKey to reopen the menu.
        key(RIGHT_SOFT);
        waitFor("the menu", () -> display().getCurrent() == GameMidlet.menu);
        key(SELECT);
        waitFor("play", () -> GameScreen.inputEnabled);
        long shift = GameScreen.slotTimes[0] - aimStart;
        assertTrue(shift >= 500 && shift < 1500);
        assertEquals(49, GameScreen.slotState[0]);
    }

    @Test
    public void healthBarIsGreenYellowOrRed() throws Exception
    {
        play(0);
        // Pixel (5, 219) lies in the health bar at the bottom-left: it is green at 100, yellow at
        // 45 and red at 29.
        assertEquals(0x00FF00, pixel(screenshot(), 5, 219));
        GameScreen.health = 45;
        assertEquals(0xFFFF00, pixel(screenshot(), 5, 219));
        GameScreen.health = 29;
        assertEquals(0xFF0000, pixel(screenshot(), 5, 219));
    }
}
