package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball
{
    /** radius in pixels */
    public static final int RADIUS = 5;
    private static final int R = RADIUS << 8;
    private static final int GRAVITY = 200 << 8;
    private static final int BOUNCE = 240 << 8;
    /** points for each round */
    public static final int POINTS_PER_ROUND = 5;

    /** centre and speed (fixed point, per second) */
    public int x;
    public int y;
    public int vx;
    public int vy;

    /** 1 while on the right crab's side, behind the wall */
    public int layer;

    private GameScene scene;
    private Image image = Resources.image("/ball/ball.png");

    public Ball(GameScene scene, Game game)
    {
        this.scene = scene;
    }

    public void update(long delta)
    {
        int oldX = x;
        int oldY = y;
        // the wind pushes it sideways
        vx += (int)((scene.direction << 3) * delta / 1000);
        vy += (int)(GRAVITY * delta / 1000);
        x += (int)(vx * delta / 1000);
        y += (int)(vy * delta / 1000);

        // screen sides
        if(x < R || x > scene.viewWidth - R)
        {
            x = x < R ? R : scene.viewWidth - R;
            vx = -vx;
        }

        // wall
        int cell = scene.gap << 8;
        int left = (88 << 8) - scene.layout.length * cell / 2;
        for(int i=0;i<scene.layout.length;i++)
        {
            int x0 = left + i * cell;
            int top = LeftCrab.GROUND - scene.layout[i] * cell;
            if(x + R > x0 && x - R < x0 + cell && y + R > top)
            {
                if(oldY + R <= top)
                {
                    // on top, losing half its speed
                    y = top - R;
                    vy = -Math.abs(vy) / 2;
                }
                else if(oldX < x0 + cell / 2)
                {
                    x = x0 - R;
                    vx = -Math.abs(vx);
                }
                else
                {
                    x = x0 + cell + R;
                    vx = Math.abs(vx);
                }
            }
        }

        hit(scene.leftCrab);
        hit(scene.rightCrab);
        layer = x > (88 << 8) ? 1 : 0;

        // landed: right of the wall scores, left of it costs a life
        if(y + R >= LeftCrab.GROUND)
        {
            boolean right = layer == 1;
            reset();
            if(right)
            {
                scene.score++;
                // served by the side that lost the point
                x = 132 << 8;
                if(scene.score % POINTS_PER_ROUND == 0)
                {
                    scene.round++;
                    scene.startRound();
                }
            }
            else
                scene.lives--;
        }
    }

    /**
     * Bounce upwards off a crab, sideways by where it hits
     */
    private void hit(LeftCrab crab)
    {
        int dx = x - crab.x;
        int top = crab.y - (LeftCrab.HEIGHT << 8);
        if(vy > 0 && Math.abs(dx) < (LeftCrab.HALF_WIDTH << 8) + R && y + R > top && y < crab.y)
        {
            y = top - R;
            vy = -BOUNCE;
            vx = dx * 6;
        }
    }

    public void render(Graphics g)
    {
        g.drawImage(image, x >> 8, y >> 8, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Serve: drop the ball from above the player's crab
     */
    public void reset()
    {
        x = 44 << 8;
        y = 40 << 8;
        vx = 0;
        vy = 0;
        layer = 0;
    }

    public int getX()
    {
        return x;
    }
}
