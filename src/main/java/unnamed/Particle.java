/*
 * Drifts a cloud, picked at random from the scene's cloud images, sideways with the wind;
 * setPosition places it, update moves it and flags it done, and render draws it with an offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A cloud drifting with the wind
 */
public final class Particle
{
    /** left the screen ? */
    public boolean done;

    /** centre (fixed point) */
    private int x;
    private int y;

    private GameScene scene;
    private Image image;

    public Particle(GameScene scene)
    {
        this.scene = scene;
        image = scene.cloudImages[GameScene.random(scene.cloudImages.length)];
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getWidth()
    {
        return image.getWidth();
    }

    public int getHeight()
    {
        return image.getHeight();
    }

    public void update(long delta)
    {
        // direction * 8 fixed-point units per second is direction / 32 pixels per second: at 200,
        // that is 6.25 pixels a second.
        x += (int)((scene.direction << 3) * delta / 1000);
        int half = getWidth() / 2;
        // Done only once the whole image is past the edge it drifts toward.
        done = scene.direction > 0 ? (x >> 8) - half > 176 : (x >> 8) + half < 0;
    }

    public void render(Graphics g, int offsetX, int offsetY)
    {
        g.drawImage(image, (x >> 8) + offsetX, (y >> 8) + offsetY, Graphics.HCENTER | Graphics.VCENTER);
    }
}
