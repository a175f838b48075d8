/*
 * Holds fixed integer codes for infrared commands, grouped by name prefix into air conditioner,
 * media player and television. Single commands are plain constants, and ranges of choices are
 * arrays read by position. No value repeats across the groups, so one int maps to exactly one
 * command.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

public class IrAdress {
    public static final int AIRCONDITIONER_COOL = 4;
    /**
     * Fan levels by position: index 0 holds 5 and index 4 holds 9, one run of consecutive codes.
     */
    public static final int[] AIRCONDITIONER_FANDEGREE = {5, 6, 7, 8, 9};
    public static final int AIRCONDITIONER_HEAT = 3;
    public static final int AIRCONDITIONER_OFF = 2;
    public static final int AIRCONDITIONER_ON = 1;
    /**
     * Read by position, not computed: index i holds 16 + i only up to index 9 (25), then indexes
     * 10 to 12 hold 32, 33 and 34.
     */
    public static final int[] AIRCONDITIONER_TEMP = {16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 32, 33, 34};
    /**
     * Media player codes fill 68 to 89 with no gaps, just above the television range.
     */
    public static final int MEDIAPLAYER_DOWN = 74;
    public static final int MEDIAPLAYER_EJECT = 85;
    public static final int MEDIAPLAYER_ENTER = 72;
    public static final int MEDIAPLAYER_EXIT = 86;
    public static final int MEDIAPLAYER_HOME = 69;
    public static final int MEDIAPLAYER_JUMPBACKWARD = 75;
    public static final int MEDIAPLAYER_JUMPFORWARD = 77;
    public static final int MEDIAPLAYER_LEFT = 71;
    public static final int MEDIAPLAYER_MENU = 83;
    public static final int MEDIAPLAYER_MUTE = 89;
    public static final int MEDIAPLAYER_NEXT = 80;
    public static final int MEDIAPLAYER_PLAY = 76;
    public static final int MEDIAPLAYER_POWER = 68;
    public static final int MEDIAPLAYER_PREVIOUS = 78;
    public static final int MEDIAPLAYER_RETURN = 84;
    public static final int MEDIAPLAYER_RIGHT = 73;
    public static final int MEDIAPLAYER_SAVE = 82;
    public static final int MEDIAPLAYER_STOP = 79;
    public static final int MEDIAPLAYER_UP = 70;
    public static final int MEDIAPLAYER_VOLUME_DOWN = 88;
    public static final int MEDIAPLAYER_VOLUME_UP = 87;
    public static final int MEDIAPLAYER_ZOOM = 81;
    /**
     * Television codes fill 35 to 67 with no gaps, including the ten values in TELEVISION_NUM.
     */
    public static final int TELEVISION_CHANNEL_DOWN = 65;
    public static final int TELEVISION_CHANNEL_UP = 64;
    public static final int TELEVISION_DOWN = 57;
    public static final int TELEVISION_ENTER = 55;
    public static final int TELEVISION_EXIT = 52;
    public static final int TELEVISION_HDMI = 37;
    public static final int TELEVISION_JUMPBACKWARD = 58;
    public static final int TELEVISION_JUMPFORWARD = 60;
    public static final int TELEVISION_LEFT = 54;
    public static final int TELEVISION_MENU = 51;
    public static final int TELEVISION_MUTE = 49;
    /**
     * Index 0 holds 38 and index 9 holds 47, so the code at index i is 38 + i.
     */
    public static final int TELEVISION_NUM[] = {38,39,40,41,42,43,44,45,46,47};
    public static final int TELEVISION_PAUSE = 59;
    public static final int TELEVISION_PLAY = 62;
    public static final int TELEVISION_POWER = 35;
    public static final int TELEVISION_RETURN = 50;
    public static final int TELEVISION_RIGHT = 56;
    public static final int TELEVISION_SAVE = 61;
    public static final int TELEVISION_SOURCE = 36;
    public static final int TELEVISION_STOP = 63;
    public static final int TELEVISION_TELETEXT = 48;
    public static final int TELEVISION_UP = 53;
    public static final int TELEVISION_VOLUME_DOWN = 67;
    public static final int TELEVISION_VOLUME_UP = 66;

}
