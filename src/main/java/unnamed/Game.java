/*
 * Runs the game as a full-screen canvas. A thread calls run, which passes the elapsed time, capped
 * at 100 ms, to update, then repaints synchronously and sleeps 20 ms. Each update first turns the
 * key presses gathered by keyPressed and keyReleased into this frame's presses, then steps the
 * scene, then handles the menu or high-score screen according to state. paint always draws the
 * scene first and lays the menu or score table over it. Screen changes from choose and the score
 * table go through setScreen, which stops the scene's music when leaving PLAYING.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable
{
    // screens
    public static final int MENU = 0;
    public static final int HIGH_SCORES = 1;
    public static final int PLAYING = 5;

    /** screen */
    public int state = MENU;

    /** music wanted ? */
    public boolean musicOn = true;
    public Music music = new Music();

    /** high-score table, best first, with the dates of the entries */
    public int[] highScores = new int[10];
    public String[] highScoreDates = new String[10];

    public Image background = Resources.image("/background.png");
    public Image lifeIcon = Resources.image("/life.png");

    public Input input = new Input();
    public GameScene scene;

    /** selected menu line */
    public int selected;

    /** loop running ? */
    public boolean running = true;

    private GameMIDlet midlet;

    public Game(GameMIDlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Every slot starts with "-" so that rows never filled still show a date column instead of
        // "null".
        for(int i=0;i<highScoreDates.length;i++)
            highScoreDates[i] = "-";
        // The scene receives the same Input object that keyPressed and keyReleased fill.
        scene = new GameScene(this, input);
    }

    /**
     * Game loop: update and paint until stopped
     */
    public void run()
    {
        long last = System.currentTimeMillis();
        while(running)
        {
            long now = System.currentTimeMillis();
            // a long pause counts as 100 ms so that nothing jumps
            update(Math.min(now - last, 100));
            last = now;
            repaint();
            // serviceRepaints blocks until paint has run, so update and paint never overlap within
            // this loop.
            serviceRepaints();
            try
            {
                Thread.sleep(20);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    /**
     * One frame
     */
    public void update(long delta)
    {
        // nextFrame must come first: it moves the presses gathered since the last frame into
        // input.frame, which the scene and the menu below both read.
        input.nextFrame();
        scene.update(delta);
        if(state == MENU)
        {
            int[] items = menuItems();
            if(input.wasPressed(Input.UP))
                selected = (selected + items.length - 1) % items.length;
            if(input.wasPressed(Input.DOWN))
                selected = (selected + 1) % items.length;
            if(input.wasPressed(Input.FIRE))
                choose(items[selected]);
        }
        else if(state == HIGH_SCORES && input.frame != 0)
            setScreen(MENU);
    }

    /**
     * Menu lines, as indices into Strings.texts; Continue only while a round is in progress
     */
    public int[] menuItems()
    {
        // The values are text indices, so choose switches on them rather than on positions; 3 is
        // never listed because paint shows it in place of 2 while music is off.
        return scene.inProgress ? new int[] { 0, 1, 2, 4, 5 } : new int[] { 0, 2, 4, 5 };
    }

    private void choose(int item)
    {
        switch(item)
        {
            // Start game resets the scene before switching screens, then starts the first round.
            case 0:
                scene.reset();
                setScreen(PLAYING);
                scene.startRound();
                break;
            // Continue keeps the scene as it is and only restarts the music that leaving the game
            // stopped.
            case 1:
                setScreen(PLAYING);
                if(musicOn)
                    music.start();
                break;
            case 2:
                musicOn = !musicOn;
                break;
            case 4:
                setScreen(HIGH_SCORES);
                break;
            case 5:
                // destroyApp stops the loop and the music before the MIDlet reports itself
                // finished.
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;
        }
    }

    public void setScreen(int screen)
    {
        // leaving the game stops the music
        if(state == PLAYING && screen != PLAYING)
            scene.stopMusic();
        state = screen;
        // Every screen change puts the cursor back on the first line.
        selected = 0;
    }

    protected void paint(Graphics g)
    {
        scene.render(g);
        g.setFont(Resources.font);
        int h = Resources.font.getHeight() + 4;
        if(state == MENU)
        {
            int[] items = menuItems();
            for(int i=0;i<items.length;i++)
            {
                String text = Strings.texts[items[i] == 2 && !musicOn ? 3 : items[i]];
                // The selected line is yellow and the rest white; lines start at y = 40 and step
                // by h.
                GameScene.drawText(g, text, 88, 40 + i * h, Graphics.HCENTER | Graphics.TOP, i == selected ? 0xFFFF00 : 0xFFFFFF, 0);
            }
        }
        else if(state == HIGH_SCORES)
        {
            GameScene.drawText(g, Strings.texts[4], 88, 4, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, 0);
            for(int i=0;i<highScores.length;i++)
                GameScene.drawText(g, (i + 1) + ". " + highScores[i] + "  " + highScoreDates[i], 16, 8 + (i + 1) * (h - 2), Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
        }
    }

    protected void keyPressed(int keyCode)
    {
        // Both handlers pass the raw code and its game action; Input recognises soft keys by code
        // and the rest by action.
        input.keyEvent(keyCode, getGameAction(keyCode), true);
    }

    protected void keyReleased(int keyCode)
    {
        input.keyEvent(keyCode, getGameAction(keyCode), false);
    }
}
