/*
 * Hosts the game: the first startApp creates the canvas and starts its loop thread, and later
 * calls only show it again; pausing stops the music, and destroying also ends the loop.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet
{
    public Game game;

    protected void startApp()
    {
        if(game == null)
        {
            game = new Game(this);
            new Thread(game).start();
        }
        Display.getDisplay(this).setCurrent(game);
    }

    protected void pauseApp()
    {
        game.music.stop();
    }

    protected void destroyApp(boolean unconditional)
    {
        game.running = false;
        game.music.stop();
    }
}
