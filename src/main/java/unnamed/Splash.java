/*
 * Shows a short splash animation at a random spot on the water: load reads the three frames once
 * into an array shared by every splash, and it must run before any update or render. update adds
 * the elapsed time until all frames have been shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A splash on the water
 */
public final class Splash
{
    private static final int FRAME_TIME = 120;
    private static Image[] frames;

    /** played all frames ? */
    public boolean done;

    private int x = 16 + GameScene.random(144);
    private int y = 136 + GameScene.random(8);
    private int time;

    /**
     * Load the frames once
     */
    public static void load()
    {
        if(frames == null)
        {
            frames = new Image[3];
            for(int i=0;i<frames.length;i++)
                frames[i] = Resources.image("/splash/splash" + i + ".png");
        }
    }

    public void update(long delta)
    {
        time += delta;
        done = time >= frames.length * FRAME_TIME;
    }

    public void render(Graphics g)
    {
        // Each frame lasts 120 ms: at time 250, frame 250 / 120 = 2 is drawn.
        g.drawImage(frames[time / FRAME_TIME], x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
