package unnamed;

public final class Strings
{
    /** texts: 0-5 menu (4 also titles the high scores), 19 game over, 21/22 around the rank, 41 round */
    public static String[] texts = new String[42];

    static
    {
        texts[0] = "Start game";
        texts[1] = "Continue";
        texts[2] = "Music: on";
        texts[3] = "Music: off";
        texts[4] = "High scores";
        texts[5] = "Exit";
        texts[19] = "Game over";
        texts[21] = "Your rank";
        texts[22] = "of 10";
        texts[41] = "Round";
    }
}
