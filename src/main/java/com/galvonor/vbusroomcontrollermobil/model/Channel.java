package com.galvonor.vbusroomcontrollermobil.model;

/**
 * A vbus device channel, known by its number, or a room-controller channel: a light (type true)
 * or a blind (type false) of the controller device id, with its name and channel number.
 */
public class Channel {

    private String id;
    private String name;
    private String channelNumber;
    private boolean type;

    public Channel(int id) {
        this.id = String.valueOf(id);
    }

    /**
     * A channel that is not used has type false and empty fields.
     */
    public Channel(boolean type, boolean used, String id, String name, String channelNumber) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.channelNumber = channelNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public boolean getType() {
        return type;
    }
}
