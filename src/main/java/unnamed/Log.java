/*
 * Writes error and warning messages to standard error, each with its level prefix.
 */
package unnamed;

public final class Log
{
    public static void error(String message)
    {
        System.err.println("ERROR: " + message);
    }

    public static void warn(String message)
    {
        System.err.println("WARN: " + message);
    }
}
