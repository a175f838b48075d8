package com.galvonor.vbusroomcontrollermobil.model;

import java.util.ArrayList;

/**
 * A room holds vbus devices or, in a room-controller project, channels.
 */
public class Room {

    private String name;
    private ArrayList<Device> devices;
    private ArrayList<Channel> channels = new ArrayList<Channel>();

    /**
     * A null device list starts the room empty.
     */
    public Room(int id, String name, ArrayList<Device> devices) {
        this.name = name;
        this.devices = devices != null ? devices : new ArrayList<Device>();
    }

    public Room(String name) {
        this(0, name, null);
    }

    public String getName() {
        return name;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    public void addDevice(Device device) {
        devices.add(device);
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }
}
