package unnamed;

/**
 * The computer's crab, right of the wall: walks under the ball and jumps to return it
 */
public final class RightCrab extends LeftCrab
{
    private GameScene scene;

    public RightCrab(GameScene scene)
    {
        super(null);
        this.scene = scene;
        image = Resources.image("/crabs/crab1.png");
        home = 132 << 8;
        minX = (88 + Resources.layout.length * 8 + HALF_WIDTH) << 8;
        maxX = (176 - HALF_WIDTH) << 8;
    }

    public void update(long delta)
    {
        Ball ball = scene.ball;
        // stand a little right of the ball, so that it goes back to the left
        int dx = (ball.layer == 1 ? ball.x + (8 << 8) : home) - x;
        speed = (45 + 15 * scene.round) << 8;
        boolean jump = ball.layer == 1 && ball.vy > 0 && ball.y > (140 << 8) && Math.abs(ball.x - x) < (20 << 8);
        move(delta, Math.abs(dx) < (2 << 8) ? 0 : GameScene.sign(dx), jump);
    }
}
