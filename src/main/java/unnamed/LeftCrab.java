package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's crab; the computer's crab (RightCrab) shares its walking and jumping
 */
public class LeftCrab
{
    /** ground line (fixed point) */
    public static final int GROUND = 204 << 8;
    /** half width and height in pixels */
    public static final int HALF_WIDTH = 12;
    public static final int HEIGHT = 16;
    private static final int GRAVITY = 400 << 8;
    private static final int JUMP = 160 << 8;

    /** position: centre x, bottom y (fixed point) */
    public int x;
    public int y;

    /** vertical speed (fixed point per second) */
    public int vy;

    /** walking speed (fixed point per second) */
    protected int speed = 90 << 8;

    /** start position and walking range (fixed point) */
    protected int home;
    protected int minX;
    protected int maxX;

    protected Image image;
    private Input input;

    public LeftCrab(Input input)
    {
        this.input = input;
        image = Resources.image("/crabs/crab0.png");
        // from the screen edge to the wall
        home = 44 << 8;
        minX = HALF_WIDTH << 8;
        maxX = (88 - Resources.layout.length * 8 - HALF_WIDTH) << 8;
    }

    public void update(long delta)
    {
        int dir = (input.isDown(Input.RIGHT) ? 1 : 0) - (input.isDown(Input.LEFT) ? 1 : 0);
        move(delta, dir, input.isDown(Input.UP) || input.isFiring());
    }

    /**
     * Walk in direction dir (-1, 0, 1), jump if asked and on the ground, fall
     */
    protected void move(long delta, int dir, boolean jump)
    {
        x += (int)(dir * speed * delta / 1000);
        x = Math.max(minX, Math.min(maxX, x));
        if(jump && y == GROUND)
            vy = -JUMP;
        vy += (int)(GRAVITY * delta / 1000);
        y += (int)(vy * delta / 1000);
        if(y >= GROUND)
        {
            y = GROUND;
            vy = 0;
        }
    }

    public void render(Graphics g)
    {
        g.drawImage(image, x >> 8, y >> 8, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public void reset()
    {
        x = home;
        y = GROUND;
        vy = 0;
    }

    public int getX()
    {
        return x;
    }
}
