/*
 * Shared flags that DataParser sets from device-info frames and checks before parsing history
 * frames.
 */
package app.net;

public class StatusFlags {

    public static boolean lowPriorityAlert = false;
    public static boolean highPriorityAlert = false;
}
