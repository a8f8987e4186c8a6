/*
 * Exposes one int constant that javac copies into any class reading it.
 */
package xyz.meltavan.ultimatemusicpicker;

public final class RingtoneResources {
    public static final int default_ringtone = 2131689472;
}
