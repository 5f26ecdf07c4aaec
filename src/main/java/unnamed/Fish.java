package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fish jumping out of the water, with the wind
 */
public final class Fish
{
    private static final int WATER = 140 << 8;
    private static final int GRAVITY = 160 << 8;
    private static Image image;

    /** back in the water ? */
    public boolean done;

    /** position and speed (fixed point, per second) */
    private int x = (24 + GameScene.random(128)) << 8;
    private int y = WATER;
    private int vx;
    private int vy = -(80 + GameScene.random(40)) << 8;

    public static void load()
    {
        if(image == null)
            image = Resources.image("/fish.png");
    }

    public Fish(GameScene scene)
    {
        vx = GameScene.sign(scene.direction) * (20 << 8);
    }

    public void update(long delta)
    {
        vy += (int)(GRAVITY * delta / 1000);
        x += (int)(vx * delta / 1000);
        y += (int)(vy * delta / 1000);
        done = vy > 0 && y >= WATER;
    }

    public void render(Graphics g)
    {
        g.drawImage(image, x >> 8, y >> 8, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
