package com.galvonor.vbusroomcontrollermobil.model;

/**
 * A scenario with the name of its icon, e.g. "light" for R.drawable.lightdarkgray.
 */
public class Scene {

    private String name;
    private String icon;

    public Scene(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
