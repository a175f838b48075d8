/*
 * Holds one bus device's id, name, type code and channel list for the room screens. Channels are
 * added one at a time after construction. The curtain time and progress are set separately from
 * the constructor.
 */
package com.galvonor.vbusroomcontrollermobil.model;

import java.util.ArrayList;

/**
 * A vbus device: its bus id, name, type code (1 light, 2 dimmer, 3 curtain, 4 and 6 air
 * conditioners) and channels.
 */
public class Device {

    private String id;
    private String name;
    private int type;
    private int curtainSecond;
    private int progress;
    /**
     * Public, and getChannels returns this same list, so changes made through either are shared.
     */
    public ArrayList<Channel> channels;

    public Device(String id, String name, int type, int channelCount) {
        this.id = id;
        this.name = name;
        this.type = type;
        // channelCount only sizes the initial capacity: the list starts empty until addChannel is
        // called.
        channels = new ArrayList<Channel>(channelCount);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    public int getCurtainSecond() {
        return curtainSecond;
    }

    public void setCurtainSecond(int curtainSecond) {
        this.curtainSecond = curtainSecond;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
