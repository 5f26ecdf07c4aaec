package unnamed;

import javax.microedition.lcdui.Canvas;

public final class Input
{
    // key numbers
    public static final int SOFT1 = 1;
    public static final int SOFT2 = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;
    public static final int LEFT = 5;
    public static final int RIGHT = 6;
    public static final int FIRE = 7;

    /** keys held down, one bit a key number */
    private int down;

    /** keys gone down since the last frame */
    private int pressed;

    /** keys gone down before this frame began */
    public int frame;

    /**
     * Key event from the canvas, with its game action
     */
    public synchronized void keyEvent(int keyCode, int action, boolean isDown)
    {
        int key = keyCode == -6 ? SOFT1 : keyCode == -7 ? SOFT2 :
            action == Canvas.UP ? UP : action == Canvas.DOWN ? DOWN :
            action == Canvas.LEFT ? LEFT : action == Canvas.RIGHT ? RIGHT :
            action == Canvas.FIRE ? FIRE : 0;
        if(isDown)
        {
            down |= 1 << key;
            pressed |= 1 << key;
        }
        else
            down &= ~(1 << key);
    }

    /**
     * Start a new frame: the presses since the last one become this frame's
     */
    public synchronized void nextFrame()
    {
        frame = pressed;
        pressed = 0;
    }

    public boolean wasPressed(int key)
    {
        return (frame & (1 << key)) != 0;
    }

    /** held down, or pressed and released within this frame */
    public boolean isDown(int key)
    {
        return ((down | frame) & (1 << key)) != 0;
    }

    public boolean isFiring()
    {
        return isDown(FIRE);
    }
}
