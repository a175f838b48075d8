package com.galvonor.vbusroomcontrollermobil.model;

import java.util.ArrayList;

/**
 * A project file's house: its name and its rooms, in file order.
 */
public class House {

    private String name;
    private ArrayList<Room> rooms = new ArrayList<Room>();

    public void setName(String name) {
        this.name = name;
    }

    public void addRoom(Room room) {
        rooms.add(room);
    }

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public Room getRoomAt(int position) {
        return rooms.get(position);
    }
}
