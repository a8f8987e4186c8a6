/*
 * Row actions that a drawer row reports to its listener.
 */
package androidapps.angel.nav;

public enum NavAction {
    AppVersion,
    Help,
    Share,
    GiveRatings
}
