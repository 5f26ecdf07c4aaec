/*
 * Tests the game through its real classes on a headless MicroEmulator device. setUp creates the
 * emulator once and builds a fresh MIDlet and Game without the loop thread, so each test drives
 * time itself. The helpers tap keys as press-release pairs followed by one 20 ms update, advance
 * time in 20 ms steps, place the ball at rest, and read a pixel of a painted 176×220 image. The
 * tests cover the menu, play physics and scoring, game over with the high-score table, leaving and
 * continuing, and music.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.DisplayComponent;

/**
 * The game's jobs, run headless through GameMIDlet, Game and GameScene
 */
public class GameTest
{
    /**
     * Device key codes the tests use for these actions; SOFT1 is the code that Input maps to its
     * first soft key.
     */
    private static final int FIRE = -5, UP = -1, DOWN = -2, SOFT1 = -6;

    private GameMIDlet midlet;
    private Game game;
    private GameScene scene;

    @Before
    public void setUp()
    {
        midlet = new GameMIDlet();
        // The emulator device is global, so it is created for the first test only and reused
        // afterwards.
        if(DeviceFactory.getDevice() == null)
        {
            EmulatorContext ctx = new EmulatorContext()
            {
                final DisplayComponent dc = new NoUiDisplayComponent();
                final InputMethod im = new J2SEInputMethod();
                final DeviceDisplay dd = new J2SEDeviceDisplay(this);
                final FontManager fm = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return dc; }
                public InputMethod getDeviceInputMethod() { return im; }
                public DeviceDisplay getDeviceDisplay() { return dd; }
                public FontManager getDeviceFontManager() { return fm; }
                public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            // Record stores are kept in memory.
            new Common(ctx).initParams(new ArrayList(Arrays.asList(new String[] { "--rms", "memory" })),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        MIDletBridge.setCurrentMIDlet(midlet);
        // Assigning game directly skips startApp, so no loop thread competes with the test's own
        // update calls.
        midlet.game = game = new Game(midlet);
        scene = game.scene;
    }

    private void key(int keyCode)
    {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        // One update makes the tap count: nextFrame moves the press into input.frame, and isDown
        // still reports it for that frame even though the key is already up.
        game.update(20);
    }

    private void run(int ms)
    {
        // Steps of 20 ms, rounded up: run(30) makes two updates.
        for(int t=0;t<ms;t+=20)
            game.update(20);
    }

    /** put the ball at rest at x, y (pixels) */
    private void drop(int x, int y)
    {
        Ball ball = scene.ball;
        ball.x = x << 8;
        ball.y = y << 8;
        ball.vx = 0;
        ball.vy = 0;
    }

    /** colour at a point of the painted screen */
    private int pixel(int x, int y)
    {
        // Paints into an off-screen image of the screen's size and reads one pixel with the alpha
        // masked off.
        Image image = Image.createImage(176, 220);
        game.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** start a game from the menu and wait until "Round 1" has gone */
    private void startGame()
    {
        // The cursor starts on Start game, so FIRE starts a game; the loop then allows up to 20 s
        // of game time.
        key(FIRE);
        for(int t=0;t<20000 && !scene.inProgress;t+=20)
            game.update(20);
        assertTrue(scene.inProgress);
    }

    @Test
    public void startShowsMenuOverBeach() throws Exception
    {
        // Clearing game makes startApp take its first-run path, which starts the real loop thread;
        // the sleep lets it run some frames.
        midlet.game = null;
        midlet.startApp();
        game = midlet.game;
        Thread.sleep(300);
        assertEquals(Game.MENU, game.state);
        assertEquals(0x8C8278, pixel(88, 190));
        midlet.destroyApp(true);
        // destroyApp ends the loop by clearing running.
        assertFalse(game.running);
    }

    @Test
    public void menuTogglesMusicShowsHighScoresAndExits()
    {
        // no Continue before a round has begun
        assertArrayEquals(new int[] { 0, 2, 4, 5 }, game.menuItems());
        // From Start game, DOWN reaches the music line and FIRE turns music off; DOWN again
        // reaches High scores.
        key(DOWN);
        key(FIRE);
        assertFalse(game.musicOn);
        key(DOWN);
        key(FIRE);
        assertEquals(Game.HIGH_SCORES, game.state);
        // Any key leaves the table, and setScreen puts the cursor back on the first line.
        key(DOWN);
        assertEquals(Game.MENU, game.state);
        // UP from the first line wraps to Exit, the last line.
        key(UP);
        key(FIRE);
        assertFalse(game.running);
    }

    @Test
    public void playMovesCrabScoresCostsLivesAndAdvancesRounds()
    {
        startGame();
        scene.direction = 200;
        int x = scene.leftCrab.x;
        // Code -4 is held for 200 ms of updates before release, so the crab walks for several
        // frames.
        game.keyPressed(-4);
        run(200);
        game.keyReleased(-4);
        assertTrue(scene.leftCrab.x > x);
        // A single UP tap starts a jump, since the press counts for that one frame.
        key(UP);
        assertTrue(scene.leftCrab.y < LeftCrab.GROUND);

        Ball ball = scene.ball;
        // the computer's crab returns a ball dropped on its side
        drop(156, 100);
        for(int t=0;t<4000 && ball.layer == 0;t+=20)
            game.update(20);
        for(int t=0;t<10000 && ball.layer == 1;t+=20)
            game.update(20);
        assertEquals(0, ball.layer);
        assertEquals(0, scene.score);

        // Near the ground left of the wall, one update lands the ball and costs one of the five
        // lives.
        drop(8, 200);
        game.update(20);
        assertEquals(4, scene.lives);
        // Right of the wall it scores instead; one point does not yet finish a round.
        drop(170, 200);
        game.update(20);
        assertEquals(1, scene.score);
        assertEquals(0, scene.round);

        // the fifth point starts round 2: the ball waits while its message scrolls
        scene.score = 4;
        drop(170, 200);
        game.update(20);
        assertEquals(1, scene.round);
        int y = ball.y;
        run(200);
        assertEquals(y, ball.y);
    }

    @Test
    public void gameOverEntersTieBelowAndPlaysHappyAnimation()
    {
        // Score 7 ties the second entry: the new entry must go below the existing 7, at index 2,
        // and push the rest down.
        game.highScores[0] = 9;
        game.highScores[1] = 7;
        startGame();
        scene.score = 7;
        // With lives below zero, the game must be over within the 40 ms run.
        scene.lives = -1;
        run(40);
        assertArrayEquals(new int[] { 9, 7, 7, 0 }, Arrays.copyOf(game.highScores, 4));
        String now = new Date().toString();
        // The date must read year-Mon-dd, with the year taken from the last four characters of
        // Date.toString.
        assertTrue(game.highScoreDates[2].matches(now.substring(now.length() - 4) + "-[A-Z][a-z]{2}-\\d\\d"));
        // The existing entry keeps its "-", so only the new row gets a date.
        assertEquals("-", game.highScoreDates[1]);
        // "Game over" and the rank scroll, then the happy frames play until FIRE
        for(int t=0;t<30000 && pixel(88, 180) != 0xFADC28;t+=200)
            run(200);
        assertEquals(0xFADC28, pixel(88, 180));
        // FIRE leaves game over, and a fresh game starts with five lives and no score.
        key(FIRE);
        run(20);
        assertEquals(5, scene.lives);
        assertEquals(0, scene.score);
    }

    @Test
    public void scoreBelowTableShowsOtherAnimation()
    {
        // A table full of 9s: a score of 9 ties every entry, the last included, and is not
        // entered.
        Arrays.fill(game.highScores, 9);
        startGame();
        scene.score = 9;
        scene.lives = -1;
        for(int t=0;t<30000 && pixel(88, 180) != 0xF078B4;t+=200)
            run(200);
        assertEquals(0xF078B4, pixel(88, 180));
        assertEquals(9, game.highScores[9]);
        assertEquals("-", game.highScoreDates[9]);
    }

    @Test
    public void softKeyLeavesToMenuStopsMusicAndContinueReturns()
    {
        startGame();
        // Music starts with the game because musicOn is true by default.
        assertNotNull(game.music.player);
        // Lives are set to 3 so the test can check that Continue keeps the scene unchanged.
        scene.lives = 3;
        // The soft key leaves to the menu, and leaving PLAYING stops the music.
        key(SOFT1);
        assertEquals(Game.MENU, game.state);
        assertNull(game.music.player);
        assertArrayEquals(new int[] { 0, 1, 2, 4, 5 }, game.menuItems());
        // With a round in progress, Continue is the second line.
        key(DOWN);
        key(FIRE);
        assertEquals(Game.PLAYING, game.state);
        assertEquals(3, scene.lives);
        assertNotNull(game.music.player);
    }

    @Test
    public void musicOffPlaysNothing()
    {
        game.musicOn = false;
        startGame();
        assertNull(game.music.player);
    }

    @Test
    public void ballBouncesOffWallAndCrab()
    {
        startGame();
        // No wind, so only the bounces change vx.
        scene.direction = 0;
        Ball ball = scene.ball;
        // into the wall's left side
        ball.x = 66 << 8;
        ball.y = 170 << 8;
        ball.vx = 100 << 8;
        ball.vy = 0;
        game.update(20);
        assertTrue(ball.vx < 0 && ball.x <= 67 << 8);
        // onto its top
        ball.x = 88 << 8;
        ball.y = 150 << 8;
        ball.vx = 0;
        ball.vy = 100 << 8;
        game.update(20);
        assertTrue(ball.vy < 0 && ball.y <= 151 << 8);
        // onto the player's crab right of its centre: up and to the right
        ball.x = scene.leftCrab.x + (6 << 8);
        ball.y = 184 << 8;
        ball.vy = 50 << 8;
        game.update(20);
        assertTrue(ball.vy < 0 && ball.vx > 0);
    }
}
