/*
 * Builds one scrollable page of device controls per room into a ViewFlipper, and turns taps on
 * those controls into hex-string command frames for lights, dimmers and blinds. setDevices wires
 * each control's listeners to the prepareData builders. The builders pad ids, compute a length
 * byte and a byte-sum checksum through setCheckbit, and sendSerialData then broadcasts the frame
 * from a new thread. Two SharedPreferences stores keep the last known state: prefs holds dim
 * levels and on/off flags for lights, and pref holds the last blind direction. checkStatus parses
 * an incoming status frame and updates the light views that setDevices registered in the
 * StatusAndView list. The static isReady flag is cleared on each send and restored by timerForBug,
 * so every sending listener on every page drops taps for 600 ms after any command.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.model.Channel;
import com.galvonor.vbusroomcontrollermobil.model.House;
import com.galvonor.vbusroomcontrollermobil.model.StatusAndView;

import java.util.ArrayList;

public class RoomControllerUtils {
    /**
     * Shared by every control on every page. A listener that finds it false drops the tap
     * entirely; nothing is queued for later.
     */
    static boolean isReady = true;

    /**
     * Two 0xFF bytes written after the channel-count byte in switch and curtain frames, before the
     * repeated device id.
     */
    public static String firstPart = "ffff";

    /**
     * Terminator byte, appended after the checksum in every frame built here.
     */
    public static String endCode="26";
    /**
     * Leading byte of switch and curtain frames; the dimmer frame writes F1 inline instead.
     */
    public static String startCode="f1";

    public static String closeAll="F13B000AFFFF0F0F0F0F0F0F0F0F0F0F00010203040506070809000000000000000000000000000000000000000001000000000000000000073C26";
    public static String openAll = "F13B000AFFFF0F0F0F0F0F0F0F0F0F0F00010203040506070809010101010101010101010000000000000000000001000000000000000000073C26";

    /**
     * Appends one entry per light to statusAndViews, so calling it twice with the same list
     * registers each light twice. Blinds are never added, so checkStatus never updates them.
     */
    public static void setDevices(House mHouse,ViewFlipper deviceFlipper,final Activity ac,final ArrayList<StatusAndView>  statusAndViews,final SharedPreferences prefs,final SharedPreferences pref){

        // Each room becomes one ScrollView page, and pages are appended to the flipper in room
        // order.
        for (int i=0;i<mHouse.getRooms().size();i++){
            ScrollView mScrollView= new ScrollView(ac);
            LinearLayout mLinearLayout= new LinearLayout(ac);
            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            final ArrayList<Channel> channels =mHouse.getRoomAt(i).getChannels();

        for (int j=0;j<channels.size();j++){
            // Type true marks a light. Channel 0c, which is index 12 that checkStatus reads as a
            // dim level, gets a dimmer row; any other light channel gets an on/off row.
            if (channels.get(j).getType()==true){
                if (channels.get(j).getChannelNumber().equals("0c")){
                    final Channel channel=  channels.get(j) ;

                    final View viewRegulableLight = View.inflate(ac,R.layout.device_regulable_light, null);
                    viewRegulableLight.setAlpha(1);
                    TextView txtDeviceRegulable= viewRegulableLight.findViewById(R.id.txtDeviceRegulable);
                    final ImageView imgRegulableLightOff= viewRegulableLight.findViewById(R.id.imgRegulableLight_off);
                    final ImageView imgRegulableLightOn= viewRegulableLight.findViewById(R.id.imgRegulableLight_on);
                    final SeekBar seekRegulableLight = viewRegulableLight.findViewById(R.id.seekBar_Regulable_Light);

                    // Dim level and on flag are stored under the channel name plus a suffix, so
                    // two channels with the same name share stored state.
                    final String dimKey = channels.get(j).getName()+"dim";
                    final String statusKey = channels.get(j).getName()+"status";

                    // A channel that was never dimmed starts at 0, which shows the off icon.
                    int progress = prefs.getInt(dimKey,0);
                    seekRegulableLight.setProgress(progress);
                    // Registered together with its seek bar so that checkStatus can move the
                    // slider when a status frame reports a new dim value.
                    statusAndViews.add(new StatusAndView(imgRegulableLightOn,seekRegulableLight,channel));
                    if (progress==0) {
                        Drawable img = ac.getResources().getDrawable( R.drawable.offlight );
                        imgRegulableLightOn.setImageDrawable(img);
                    }else {
                        Drawable img = ac.getResources().getDrawable( R.drawable.onlight );
                        imgRegulableLightOn.setImageDrawable(img);
                    }
                    imgRegulableLightOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The stored level is left untouched, so a later tap on the on icon
                            // restores it; only the slider is reset to 0.
                            if (isReady) {
                                isReady = false;
                                sendSerialData(prepareDataDimSwitch(channel.getId(), "00", false), ac);
                                ((ImageView) v).setImageResource(R.drawable.offlight);
                                seekRegulableLight.setProgress(0);
                                prefs.edit().putBoolean(statusKey, false).commit();
                                timerForBug();
                            }
                        }
                    });

                    imgRegulableLightOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The level sent is the one stored last, read at each tap.
                            int progress = prefs.getInt(dimKey,0);
                            // The slider value is inverted into the wire value: progress 0 gives
                            // 200 (c8), 50 gives 100 (64), and 100 gives 0, which toHexString
                            // renders as "0" and prepareDataDimSwitch pads to "00".
                            long dimValue = 200-progress*2;
                            String hexProgress = Integer.toHexString((int)dimValue);
                            if (isReady) {
                                isReady = false;
                                sendSerialData(prepareDataDimSwitch(channel.getId(), hexProgress, true), ac);
                                ((ImageView) v).setImageResource(R.drawable.onlight);
                                // Puts the slider back to the stored level, which an earlier off
                                // tap had set to 0 on screen.
                                seekRegulableLight.setProgress(prefs.getInt(dimKey, 0));
                                prefs.edit().putBoolean(statusKey, true).commit();
                                timerForBug();
                            }
                        }
                    });
                    // onProgressChanged only swaps the icon and sends nothing, so it also reacts
                    // when checkStatus calls setProgress. Commands go out only when a drag ends.
                    seekRegulableLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            if (progress==0) {
                                Drawable img = ac.getResources().getDrawable( R.drawable.offlight );
                                imgRegulableLightOn.setImageDrawable(img);
                            }else {
                                Drawable img = ac.getResources().getDrawable( R.drawable.onlight );
                                imgRegulableLightOn.setImageDrawable(img);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // This is the only place the dim level is saved, and only when isReady
                            // lets the drag through. A drag that ends inside the 600 ms window
                            // leaves the slider moved but sends and stores nothing.
                            int progress = seekBar.getProgress();
                            long dimValue = 200-progress*2;
                            String hexProgress = Integer.toHexString((int)dimValue);
                            if (isReady){
                                isReady=false;
                                sendSerialData(prepareDataDimSwitch(channel.getId(),hexProgress,true),ac);

                                Log.e("dimmer",progress+"");
                                // Releasing at 0 still sends the frame with the on flag, but
                                // records the light as off.
                                if (progress==0){
                                    prefs.edit().putInt(dimKey,progress).commit();
                                    prefs.edit().putBoolean(statusKey,false).commit();
                                }else {
                                    prefs.edit().putInt(dimKey,progress).commit();
                                    prefs.edit().putBoolean(statusKey,true).commit();
                                }
                                timerForBug();
                            }
                        }
                    });
                    txtDeviceRegulable.setText(channels.get(j).getName());
                    mLinearLayout.addView(viewRegulableLight);
                }else {
                    final Channel channel=  channels.get(j) ;
                    // On/off state is stored in prefs under the channel name, where checkStatus
                    // writes it.
                    final String statusKey=  channels.get(j).getName() ;

                    final View viewLightOnOff = View.inflate(ac,R.layout.device_onoff_light, null);
                    viewLightOnOff.setAlpha(1);
                    final TextView txtDeviceOnOff= viewLightOnOff.findViewById(R.id.txt_device_onoff_light);
                    final ImageView imgOnOffLight= viewLightOnOff.findViewById(R.id.img_onoff_light);
                    // Registered without a seek bar; checkStatus only swaps its icon and rewrites
                    // its flag.
                    statusAndViews.add(new StatusAndView(imgOnOffLight,channel));
                    imgOnOffLight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isReady){
                                isReady=false;
                                // Toggles from the stored flag rather than from the icon, so a
                                // status frame handled by checkStatus changes what the next tap
                                // sends. A missing key counts as off, so the first tap switches
                                // the light on.
                                Boolean status = prefs.getBoolean(statusKey,false);
                                if (status == true) {
                                    imgOnOffLight.setImageResource(R.drawable.onlight);
                                } else{
                                    imgOnOffLight.setImageResource(R.drawable.offlight);
                                }
                                if (status==true){
                                    imgOnOffLight.setImageResource(R.drawable.offlight);
                                    // Channel count is passed as decimal "01", which
                                    // prepareDataSwitch turns into the count byte 01.
                                    sendSerialData(prepareDataSwitch(channel.getId(),"01",channel.getChannelNumber(),false),ac);
                                    prefs.edit().putBoolean(statusKey,false).commit();
                                }else if (status==false){
                                    imgOnOffLight.setImageResource(R.drawable.onlight);
                                    sendSerialData(prepareDataSwitch(channel.getId(),"01",channel.getChannelNumber(),true),ac);
                                    prefs.edit().putBoolean(statusKey,true).commit();
                                }
                                timerForBug();
                            }
                        }
                    });

                    txtDeviceOnOff.setText(channel.getName());
                    mLinearLayout.addView(viewLightOnOff);
                }

            }else if (channels.get(j).getType()==false){
                final Channel channel=  channels.get(j);

                final View viewUpDownBlind = View.inflate(ac,R.layout.device_updown_blind, null);
                viewUpDownBlind.setAlpha(1);
                final TextView txtDeviceUpDownBlind= viewUpDownBlind.findViewById(R.id.txtUpDownBlind);
                final ImageView imgDeviceUp= viewUpDownBlind.findViewById(R.id.img_up_blind);
                final ImageView imgDeviceStop= viewUpDownBlind.findViewById(R.id.img_stop_blind);
                final ImageView imgDeviceDown= viewUpDownBlind.findViewById(R.id.img_down_blind);
                imgDeviceUp.setAlpha(0.5f);
                imgDeviceStop.setAlpha(0.5f);
                imgDeviceDown.setAlpha(0.5f);
                // Each blind has its own key, "updownblind" with its id and channel: 0 highlights
                // up, 1 stop and 2 down, and -1 means nothing is stored.
                final String blindKey = "updownblind"+channel.getId()+channel.getChannelNumber();
                // getInt returns -1 when the key is absent, which leaves all three buttons at half
                // alpha.
                Integer status = pref.getInt(blindKey,-1);

                if (status != -1) {
                    if (status == 0) {
                        imgDeviceUp.setAlpha(1f);
                        imgDeviceStop.setAlpha(0.5f);
                        imgDeviceDown.setAlpha(0.5f);
                    } else if (status == 1) {
                        imgDeviceUp.setAlpha(0.5f);
                        imgDeviceStop.setAlpha(1f);
                        imgDeviceDown.setAlpha(0.5f);
                    } else if (status == 2) {
                        imgDeviceUp.setAlpha(0.5f);
                        imgDeviceStop.setAlpha(0.5f);
                        imgDeviceDown.setAlpha(1f);
                    }
                }
                // Up stores 0 before sending. Up and Down drive different channels through
                // prepareDataCurtain.
                imgDeviceUp.setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {
                        if (isReady){
                            v.setAlpha(1f);
                            imgDeviceStop.setAlpha(0.5f);
                            imgDeviceDown.setAlpha(0.5f);
                            pref.edit().putInt(blindKey,0).commit();
                            isReady=false;
                            sendSerialData(prepareDataCurtain(channel.getId(),channel.getChannelNumber(),true),ac);
                            timerForBug();
                        }
                    }
                });
                imgDeviceStop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isReady){
                            v.setAlpha(1f);
                            imgDeviceUp.setAlpha(0.5f);
                            imgDeviceDown.setAlpha(0.5f);
                            isReady=false;
                            // Stop does not change the stored value; it reads it to choose which
                            // channel to stop. After Up, or when nothing is stored (default 0), it
                            // stops the channel itself; after Down (2) it stops the next channel.
                            if (pref.getInt(blindKey,0)==0){
                                sendSerialData(prepareDataCurtainStop(channel.getId(),channel.getChannelNumber(),true),ac);
                            }else {
                                sendSerialData(prepareDataCurtainStop(channel.getId(),channel.getChannelNumber(),false),ac);
                            }
                            timerForBug();
                        }
                    }
                });
                imgDeviceDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isReady){
                            v.setAlpha(1f);
                            imgDeviceUp.setAlpha(0.5f);
                            imgDeviceStop.setAlpha(0.5f);
                            // Storing 2 makes a later Stop address the next channel, which is the
                            // one Down drives.
                            pref.edit().putInt(blindKey,2).commit();
                            isReady=false;
                            sendSerialData(prepareDataCurtain(channel.getId(),channel.getChannelNumber(),false),ac);
                            timerForBug();
                        }
                    }
                });
                txtDeviceUpDownBlind.setText(channels.get(j).getName());
                mLinearLayout.addView(viewUpDownBlind);
            }
        }
            // The page is attached after all its rows, so a room with no channels still gets an
            // empty page.
            mScrollView.addView(mLinearLayout);
            deviceFlipper.addView(mScrollView);
        }

    }
    /**
     * Builds a dimmer frame of fixed length 14 bytes: on becomes flag 02 and off 00, followed by
     * the dim byte and a 02 byte. Example: id "5", dim "64", on gives F10E0501FFFF050C026402, then
     * checksum 037c, then 26.
     */
    public static String prepareDataDimSwitch(String deviceId,String dimSize,Boolean onoff){

        String onOrOff;
        if (onoff==true)
            onOrOff = "02";
        else
            onOrOff = "00";

        // Pads only a one-character value, so "0" becomes "00"; longer values pass through
        // unchanged. The same rule applies to the device id.
        String dimSizeModifiyed = "" +dimSize;
        if (dimSizeModifiyed.length()<2){
            dimSizeModifiyed="0"+dimSizeModifiyed;
        }
        if (deviceId.length()<2) {
            deviceId = "0" + deviceId;
        }

        // The length byte 0E is fixed in the string; it matches the 14 bytes only while the id and
        // the dim value are two hex digits each.
        String dataPart1 = "F10E"+deviceId+"01FFFF"+deviceId+"0C"+onOrOff;
        String dataPart2 = "02";

        // The checksum covers every byte before it; the terminator is not included.
        String checkbit = setCheckbit(dataPart1+dimSizeModifiyed+dataPart2);
        String dataMain = dataPart1+dimSizeModifiyed+dataPart2+checkbit+endCode;
        return dataMain;
    }
    /**
     * Same frame layout as the curtain builders, but with a caller-given channel count. The state
     * byte is 01 for on and 00 for off, followed by 00 01.
     */
    public static String prepareDataSwitch(String deviceId,String channelCount,String channelNumber,Boolean isON){
        if (deviceId.length()<2){
            deviceId="0"+deviceId;
        }

        Log.e("channel no/deviceId",channelNumber+"/"+deviceId);
        String checkBit="0000";
        // channelCount is parsed as decimal and rewritten as hex, so "10" becomes "0a"; a
        // non-numeric value throws NumberFormatException.
        String cc = Integer.toHexString(Integer.parseInt(channelCount));

        if (cc.length()<2){
            cc = "0"+cc;
        }
        String data="";
        String channelDataBasePart;
        String dataLength;

        if (isON)
            channelDataBasePart=channelNumber+"010001";
        else
            channelDataBasePart=channelNumber+"000001";
        // frame length in bytes, computed with placeholder length and checksum fields
        dataLength = startCode+"le"+deviceId+cc+firstPart+deviceId+channelDataBasePart+checkBit+endCode;
        // Half the character count is the byte count. With a two-digit id and channel the frame is
        // 28 chars, which is 14 bytes, "e", padded to "0e".
        dataLength = Integer.toHexString(dataLength.length()/2);
        if (dataLength.length()<2){
            dataLength="0"+dataLength;
        }
        // Example: id 05, channel 03, on gives f10e0501ffff0503010001, whose bytes sum to 781,
        // giving checksum 030d.
        checkBit= setCheckbit(startCode+dataLength+deviceId+cc+firstPart+deviceId+channelDataBasePart);
        data = startCode+dataLength+deviceId+cc+firstPart+deviceId+channelDataBasePart+checkBit+endCode;

        Log.w("Gonderilen Data",data);
        return data;
    }

    /**
     * Up/down frame for a blind, with cc fixed at 01. Up (isON true) switches the given channel
     * on; down switches the channel after it on.
     */
    public static String prepareDataCurtain(String deviceId,String channelNumber,Boolean isON){

        if (deviceId.length()<2){
            deviceId="0"+deviceId;
        }

        Log.e("channel no/deviceId",channelNumber+"/"+deviceId);
        String checkBit="0000";
        String cc = "01";

        String data="";
        String channelDataBasePart="";
        String dataLength;

        if (isON)
            channelDataBasePart=channelNumber+"010001";
        else{
            // the down direction is driven by the following channel
            String channelNumberIncrement=Integer.toHexString(Integer.parseInt(channelNumber,16)+1);
            // Re-pads the incremented channel: "09" becomes "a" and then "0a", while "0f" becomes
            // "10".
            if (channelNumberIncrement.length()<2)
                channelNumberIncrement="0"+channelNumberIncrement;
            channelDataBasePart=channelNumberIncrement+"010001";
        }

        dataLength = startCode+"le"+deviceId+cc+firstPart+deviceId+channelDataBasePart+checkBit+endCode;
        // Same length rule as in prepareDataSwitch, giving 0e for a two-digit id and channel.
        dataLength = Integer.toHexString(dataLength.length()/2);
        if (dataLength.length()<2){
            dataLength="0"+dataLength;
        }
        checkBit= setCheckbit(startCode+dataLength+deviceId+cc+firstPart+deviceId+channelDataBasePart);
        data = startCode+dataLength+deviceId+cc+firstPart+deviceId+channelDataBasePart+checkBit+endCode;

        Log.w("Gonderilen Data",data);
        return data;
    }
    /**
     * Mirror of prepareDataCurtain with state byte 00, so it switches off either the given channel
     * or the next one.
     */
    public static String prepareDataCurtainStop(String deviceId,String channelNumber,Boolean isON){

        if (deviceId.length()<2){
            deviceId="0"+deviceId;
        }

        Log.e("channel no/deviceId",channelNumber+"/"+deviceId);
        String checkBit="0000";
        String cc = "01";

        String data="";
        String channelDataBasePart="";
        String dataLength;

        if (isON)
            channelDataBasePart=channelNumber+"000001";
        else{
            // The channel number is read as hex; a non-hex value throws NumberFormatException.
            String channelNumberIncrement=Integer.toHexString(Integer.parseInt(channelNumber,16)+1);
            if (channelNumberIncrement.length()<2)
                channelNumberIncrement="0"+channelNumberIncrement;
            channelDataBasePart=channelNumberIncrement+"000001";
        }

        dataLength = startCode+"le"+deviceId+cc+firstPart+deviceId+channelDataBasePart+checkBit+endCode;
        dataLength = Integer.toHexString(dataLength.length()/2);
        if (dataLength.length()<2){
            dataLength="0"+dataLength;
        }
        checkBit= setCheckbit(startCode+dataLength+deviceId+cc+firstPart+deviceId+channelDataBasePart);
        data = startCode+dataLength+deviceId+cc+firstPart+deviceId+channelDataBasePart+checkBit+endCode;

        Log.w("Gonderilen Data",data);
        return data;
    }

    // sum of all bytes of the hex string, as hex
    public static String setCheckbit(String data){
        // Adds each byte of the hex string as a value from 0 to 255. The total is not reduced, so
        // a long frame can yield more than four digits.
        int all=0;
        // Reads two characters at a time, so data must have an even length; an odd length makes
        // substring throw.
        for (int j=0;j<data.length();j+=2){
            int x = (int) Long.parseLong(data.substring(j,j+2),16);
            int y = getbyteunsignedvalue(x);
            all= all+y;
        }
        String sonuc = Integer.toHexString(all);
        // Adds a single zero: 0x37C (892) becomes "037c", but a sum below 256 stays three
        // characters long.
        if (sonuc.length()<4)
        sonuc="0"+sonuc;
        return sonuc;
    }
    /**
     * Maps a signed byte value into 0..255, for example -1 to 255 and -128 to 128; non-negative
     * inputs are returned unchanged.
     */
    public static int getbyteunsignedvalue(final int data) {
        if (data < 0) {
            return (256 + data);
        }
        return data;
    }
    /**
     * Writes the low 16 bits of value big-endian into two bytes, so 0x037C gives {0x03, 0x7C};
     * higher bits are dropped.
     */
    public static byte[] intToByteArray(int value) {
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            // Shift of 8 for the first byte and 0 for the second.
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte) ((value >>> offset) & 0xFF);
        }
        return b;
    }

    /**
     * Returns at once and does no network I/O itself. It hands the frame off as a broadcast with
     * action LanSender and the hex string in the "data" extra. Each call uses a new thread, so two
     * quick sends are not guaranteed to be broadcast in call order.
     */
    public static void sendSerialData(final String data,final Activity ac){


        class OneShotTask implements Runnable {



            public void run() {

                Intent i1 = new Intent();
                i1.putExtra("data", data);
                i1.setAction("LanSender");
                ac.sendBroadcast(i1);
                Log.e("fragment",data);
            }
        }
        Thread t = new Thread(new OneShotTask());
        t.start();
    }

    /**
     * Parses an incoming hex status frame: the second byte is its length, the third is the device
     * id, and one byte per channel follows the header. Only light channels of the matching device
     * are updated, and malformed or short frames return early.
     */
    public static void checkStatus(ArrayList<StatusAndView> arrayStatusAndViews,String gelen,final SharedPreferences prefs, final Activity activity){


        if (gelen == null || gelen.length() < 6)
            return;
        String gelenDeviceId= gelen.substring(4,6);
        // Twice the length byte gives the frame length in hex characters, so 30 (48 bytes) gives
        // 96.
        int lenghtOfGelen = 2*Integer.parseInt(gelen.substring(2,4),16);
        // Takes 44 characters as fixed overhead. With 96, that leaves 52, so 13 channels (52/4)
        // are read, starting at character 26+12 = 38.
        int databaseUzunlugu= lenghtOfGelen-44;
        if (databaseUzunlugu < 0)
            return;
        int channelCount = databaseUzunlugu/4;
        // Ensures the whole channel block is present before substring is called.
        if (gelen.length() < databaseUzunlugu/2+12+2*channelCount)
            return;
        String channels[]=new String[channelCount];
        int j=0;
        for (int i=0;i<databaseUzunlugu/4;i++){
            channels[i] = gelen.substring(databaseUzunlugu/2+12+j,databaseUzunlugu/2+12+j+2);
            j+=2;
        }
        for (int i=0;i<arrayStatusAndViews.size();i++){
            final int index = i;
            String deviceId = arrayStatusAndViews.get(i).getChannel().getId();
            final String deviceName = arrayStatusAndViews.get(i).getChannel().getName();
            if (deviceId.length()<2)
                deviceId="0"+deviceId;
            // The channel number, read as hex, indexes the channel block, so 0c reads index 12.
            int channelId = Integer.parseInt(arrayStatusAndViews.get(i).getChannel().getChannelNumber(),16);
            // Channels beyond the block are skipped instead of throwing.
            if (channelId < 0 || channelId >= channels.length)
                continue;
            int type = 0;
            if (arrayStatusAndViews.get(i).getChannel().getType()==true)
                type =1;

            // Blinds (type false) and entries for other devices are ignored.
            if (type==1 && gelenDeviceId.equalsIgnoreCase(deviceId)){
                if (channelId==12){

                    // Reverses the sending formula 200-2*progress: c8 gives 0 and 64 gives 50.
                    int gelenDeger = (200-Integer.parseInt(channels[channelId],16))/2;

                    // A received 00 would read as full level 100, but it is shown as 0.
                    if (gelenDeger==100)
                        gelenDeger=0;
                    Log.e("gelen dimmer degeri",gelenDeger+"");
                    arrayStatusAndViews.get(index).getSeekBar().setProgress(gelenDeger);
                }else if(channels[channelId].equals("01")){
                    // The icon change and the flag write are posted to the UI thread. The flag key
                    // is the channel name, the same key the on/off rows read.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrayStatusAndViews.get(index).getView().setImageResource(R.drawable.onlight);
                            prefs.edit().putBoolean(deviceName,true).commit();
                        }
                    });
                }else if (channels[channelId]!="01"){
                    // A value other than 01 shows the light as off and clears its flag.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrayStatusAndViews.get(index).getView().setImageResource(R.drawable.offlight);
                            prefs.edit().putBoolean(deviceName,false).commit();
                        }
                    });
                }
            }
        }
    }

    // re-enables sending 600 ms after a command
    public static void timerForBug(){
        // Runs its callbacks on the thread that created it, which is the UI thread when called
        // from the listeners. Only onFinish acts, restoring isReady after 600 ms.
        new CountDownTimer(600, 600) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                isReady=true;
            }
        }.start();
    }
}
