/*
 * Links an ImageView, and optionally a SeekBar, to either a Device or a Channel, plus a status
 * string. No constructor sets that status string. Every field is public, so callers can use it
 * directly or through the matching getter and setter.
 */
package com.galvonor.vbusroomcontrollermobil.model;

import android.widget.ImageView;
import android.widget.SeekBar;

public class StatusAndView {

    public ImageView view;
    public String statusString;
    public Device device;
    public Channel ch;
    public SeekBar seekBar;

    /**
     * Device-linked entry; ch, seekBar and statusString stay null.
     */
    public StatusAndView(ImageView view, Device device){
        this.view = view;
        this.device = device;
    }

    public StatusAndView(ImageView view, Channel ch) {
        this.view = view;
        this.ch = ch;
    }

    /**
     * Here the SeekBar is the second argument, but in the Device constructor below it is the
     * third.
     */
    public StatusAndView(ImageView view, SeekBar seekBar, Channel ch){
        this.view = view;
        this.ch = ch;
        this.seekBar = seekBar;
    }

    public StatusAndView(ImageView view, Device device, SeekBar seekBar){
        this.view = view;
        this.device = device;
        this.seekBar = seekBar;
    }

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    /**
     * Returns null until setStatusString has been called, because no constructor assigns it.
     */
    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public Channel getChannel() {
        return ch;
    }

    public void setChannel(Channel ch) {
        this.ch = ch;
    }
}
