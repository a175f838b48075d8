/*
 * Holds a type code and an address string together with one Android view: a single image, a
 * progress bar, a text label or a list of images. Each constructor fills one of these four view
 * fields and leaves the other three null. Getters and setters expose every field directly.
 */
package com.galvonor.vbusroomcontrollermobil.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class Address {
        private int type;
        private String address;
        private ImageView imgDevice;
        private ProgressBar progressDevice;
        private TextView txtDevice;
        private ArrayList<ImageView> arrImage;


        /**
         * Only imgDevice is set, so getProgressDevice, getTxtDevice and getImgArrDevice return
         * null for an object built this way.
         */
        public Address(int type,String address,ImageView imgDevice){
            setType(type);
            setAddress(address);
            setImgDevice(imgDevice);
        }
        public Address(int type,String address,ProgressBar progressDevice){
            setType(type);
            setAddress(address);
            setProgressDevice(progressDevice);
        }
    public Address(int type,String address,TextView txtDevice){
        setType(type);
        setAddress(address);
        setTxtDevice(txtDevice);
    }
    /**
     * The list is kept by reference, so later changes to the caller's list show through
     * getImgArrDevice.
     */
    public Address(int type,String address,ArrayList<ImageView> arrImage){
        setType(type);
        setAddress(address);
        setArrImgDevice(arrImage);

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ImageView getImgDevice() {
        return imgDevice;
    }

    public void setImgDevice(ImageView imgDevice) {
        this.imgDevice = imgDevice;
    }

    public ProgressBar getProgressDevice() {
        return progressDevice;
    }

    public void setProgressDevice(ProgressBar progressDevice) {
        this.progressDevice = progressDevice;
    }

    public TextView getTxtDevice() {
        return txtDevice;
    }

    public void setTxtDevice(TextView txtDevice) {
        this.txtDevice = txtDevice;
    }
    /**
     * Writes arrImage, the same field that getImgArrDevice returns.
     */
    public void setArrImgDevice(ArrayList<ImageView> imgDevice) {
        this.arrImage = imgDevice;
    }
    public ArrayList<ImageView> getImgArrDevice(){
        return arrImage;
    }
}
