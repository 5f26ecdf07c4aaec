/*
 * Plays MIDI tracks from the resources through one Player at a time: play closes any current
 * player first, and stop closes it and drops it, so player is null whenever nothing has been
 * started.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Music
{
    Player player;

    /**
     * Play the round theme, looping
     */
    public void start()
    {
        play(0, -1);
    }

    /**
     * Play /music/<track>.mid, loops times (-1 for ever)
     */
    public void play(int track, int loops)
    {
        stop();
        try
        {
            player = Manager.createPlayer(getClass().getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            player.start();
        }
        catch(Exception e)
        {
            Log.error("Error playing music " + track + " - " + e);
            // A failure leaves no player, so a later stop does nothing.
            player = null;
        }
    }

    public void stop()
    {
        if(player != null)
        {
            player.close();
            player = null;
        }
    }
}
