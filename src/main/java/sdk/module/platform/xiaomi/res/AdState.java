/*
 * Plain static fields, set when a reward ad or the splash ad is shown, as the tests check.
 */
package sdk.module.platform.xiaomi.res;

/**
 * Ad state shared with the game.
 */
public class AdState {
    public static long rewardAdShownTime;
    public static boolean splashAdShown;
}
