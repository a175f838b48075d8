/*
 * Builds the on-screen controls for every room and device, and turns control actions into hex-text
 * frames that are broadcast for sending; it also reads incoming status frames back into those
 * controls. setDevices adds one scrollable page per room to the flipper and fills statusAndViews
 * with the light views it creates. CheckStatusForSwitchVbus later walks that same list, so
 * setDevices must run before status frames are handled. Each outgoing frame has the shape "fe", a
 * length byte, the device id, a channel count, a two-byte command, a payload, a four-digit
 * checksum and "26". Every control action also persists its state in SharedPreferences, which the
 * next setDevices call reads back.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.dialogs.Dialog_AirCondition;
import com.galvonor.vbusroomcontrollermobil.model.Device;
import com.galvonor.vbusroomcontrollermobil.model.House;
import com.galvonor.vbusroomcontrollermobil.model.StatusAndView;

import java.util.ArrayList;

import org.apache.commons.codec.DecoderException;

/**
 * Every member is static, and the class holds no state of its own: the shared state is the
 * preferences and the statusAndViews list that callers pass in.
 */
public class VbusUtils {

	/**
	 * set our devices inside the houses
	 * 
	 * @param mHouse
	 * @param deviceFlipper
	 * @param ac
	 * @param statusAndViews
	 * @param prefs
	 * @param pref
	 */
	public static void setDevices(House mHouse, ViewFlipper deviceFlipper,
			Activity ac, ArrayList<StatusAndView> statusAndViews,
			SharedPreferences prefs, SharedPreferences pref) {
		// Each room gets exactly one page, appended to the flipper in room order; a room with no
		// devices still gets an empty page.
		for (int i = 0; i < mHouse.getRooms().size(); i++) {

			ScrollView mScrollView = new ScrollView(ac);
			LinearLayout mLinearLayout = new LinearLayout(ac);
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);

			// Final because the dimmer's off listener reads this list back through position when
			// it is clicked.
			final ArrayList<Device> deviceList = mHouse.getRoomAt(i)
					.getDevices();

			for (int j = 0; j < deviceList.size(); j++) {

				// The device type picks the row layout. A type not matched by any branch adds
				// nothing to the page.
				if (deviceList.get(j).getType() == Utils.DEVICE_ONOFF_LIGHT) {
					final Device device = deviceList.get(j);
					// on/off light
					View viewLightOnOff = View.inflate(ac,
							R.layout.device_onoff_light, null);
					viewLightOnOff.setAlpha(1f);
					TextView txtDeviceOnOff = viewLightOnOff
							.findViewById(R.id.txt_device_onoff_light);
					final ImageView imgOnOffLight = viewLightOnOff
							.findViewById(R.id.img_onoff_light);
					// Registering the image lets CheckStatusForSwitchVbus redraw it later. Entries
					// are added in room order, then device order.
					statusAndViews.add(new StatusAndView(imgOnOffLight, device));

					final String deviceName = deviceList.get(j).getName();
					// The key is the bare device name, so two on/off lights with the same name
					// share one stored state.
					Boolean status = prefs.getBoolean(deviceName, false);

					if (status == true) {
						imgOnOffLight.setImageResource(R.drawable.onlight);
					} else {
						imgOnOffLight.setImageResource(R.drawable.offlight);
					}

					imgOnOffLight.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// This reads the preference again at click time rather than using the
							// captured value, so a state written by CheckStatusForSwitchVbus under
							// the same key decides whether this click turns the light on or off.
							Boolean status = prefs
									.getBoolean(deviceName, false);

							if (status == true) {
								imgOnOffLight
										.setImageResource(R.drawable.offlight);
								// sendSerialData only starts a broadcast thread, so the preference
								// write below runs whatever happens to the frame. A
								// DecoderException is only printed, and the stored state still
								// flips.
								try {
									String lightOffData = prepareDataSwitchVbus(
											device, false);
									sendSerialData(lightOffData, ac);

								} catch (DecoderException e) {
									e.printStackTrace();
								}
								prefs.edit().putBoolean(deviceName, false)
										.commit();
							} else if (status == false) {
								// getBoolean returns a primitive, so the boxed status is never
								// null and exactly one of the two branches runs.
								imgOnOffLight
										.setImageResource(R.drawable.onlight);
								try {
									String lightOnData = prepareDataSwitchVbus(
											device, true);
									sendSerialData(lightOnData, ac);

								} catch (DecoderException e) {
									e.printStackTrace();
								}
								prefs.edit().putBoolean(deviceName, true)
										.commit();
							}
						}
					});

					txtDeviceOnOff.setText(device.getName());
					mLinearLayout.addView(viewLightOnOff);

				} else if (deviceList.get(j).getType() == Utils.DEVICE_REGULABLE_LIGHT) {
					final Device device = deviceList.get(j);
					// dimmer //
					View viewRegulableLight = View.inflate(ac,
							R.layout.device_regulable_light, null);
					viewRegulableLight.setAlpha(1f);
					TextView txtDeviceRegulable = viewRegulableLight
							.findViewById(R.id.txtDeviceRegulable);
					final ImageView imgRegulableLight_off = viewRegulableLight
							.findViewById(R.id.imgRegulableLight_off);
					final ImageView imgRegulableLight_on = viewRegulableLight
							.findViewById(R.id.imgRegulableLight_on);
					final SeekBar seekRegulableLight = viewRegulableLight
							.findViewById(R.id.seekBar_Regulable_Light);

					// Captured so the off listener can copy the current level into this device's
					// model object.
					final int position = j;
					// dimKey holds the last seek bar level released by the user, and statusKey
					// holds an on/off flag derived from it.
					final String dimKey = deviceList.get(j).getName() + "dim";
					final String statusKey = deviceList.get(j).getName()
							+ "status";
					// With no stored level the default 0 leaves the bar empty and the icon below
					// shows off.
					int progress = prefs.getInt(dimKey, 0);
					seekRegulableLight.setProgress(progress);
					// The seek bar is stored as well, so incoming status frames can move it.
					statusAndViews.add(new StatusAndView(imgRegulableLight_on,
							device, seekRegulableLight));
					if (progress == 0) {
						imgRegulableLight_on.setImageDrawable(ac.getResources().getDrawable(R.drawable.offlight));
					} else {
						imgRegulableLight_on.setImageDrawable(ac.getResources().getDrawable(R.drawable.onlight));
					}

					// The off button sends an off frame, copies the level into the model and
					// zeroes the bar. setProgress fires onProgressChanged, which shows the off
					// icon, but not onStopTrackingTouch, so dimKey keeps the former level for the
					// on button.
					imgRegulableLight_off
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										final String dimOffData = prepareDataDimSwitchVbus(
												device, false);
										sendSerialData(dimOffData, ac);
									} catch (DecoderException e) {
										e.printStackTrace();
									}
									((ImageView) v).setImageResource(R.drawable.offlight);
									deviceList.get(position).setProgress(
											seekRegulableLight.getProgress());
									// Must come after the model copy above, or the model would
									// receive 0 instead of the level being switched off.
									seekRegulableLight.setProgress(0);
									prefs.edit().putBoolean(statusKey, false)
											.commit();
								}
							});

					imgRegulableLight_on
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									try {
										final String dimOnData = prepareDataDimSwitchVbus(
												device, true);
										sendSerialData(dimOnData, ac);
									} catch (DecoderException e) {
										e.printStackTrace();
									}
									((ImageView) v).setImageResource(R.drawable.onlight);
									// This restores the level kept in dimKey, because the off
									// button never overwrote it. A non-zero level makes
									// onProgressChanged show the on icon.
									seekRegulableLight.setProgress(prefs.getInt(
											dimKey, 0));
									prefs.edit().putBoolean(statusKey, true)
											.commit();
								}
							});

					seekRegulableLight
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
									// A frame is sent only when the touch is released, not on
									// every step of a drag.
									int progress = seekBar.getProgress();
									// Scales a bar level of 0 to 100 into 0 to 72 using integer
									// division. For example, 50 gives 3600 / 100 = 36, and
									// prepareDataDimDimingVbus then sends 72 - 36 = 36. A level of
									// 100 gives 72, which is sent as "00".
									int arg = progress * 72 / 100;
									try {
										final String dimSettingData = prepareDataDimDimingVbus(
												device, arg);
										sendSerialData(dimSettingData, ac);
									} catch (DecoderException e) {
										e.printStackTrace();
									}
									Log.e("dimmer", progress + "");
									// Both branches store the level. The status flag is false only
									// for level 0.
									if (progress == 0) {
										prefs.edit().putInt(dimKey, progress)
												.commit();
										prefs.edit().putBoolean(statusKey, false)
												.commit();
									} else {
										prefs.edit().putInt(dimKey, progress)
												.commit();
										prefs.edit().putBoolean(statusKey, true)
												.commit();
									}
								}

								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {
								}

								@Override
								public void onProgressChanged(SeekBar seekBar,
										int progress, boolean fromUser) {

									// This runs for user drags and also for setProgress calls from
									// the buttons and from CheckStatusForSwitchVbus, so the icon
									// always follows the bar.
									if (progress == 0) {
										imgRegulableLight_on.setImageDrawable(ac.getResources().getDrawable(
												R.drawable.offlight));
									} else {
										Drawable img = ac.getResources()
												.getDrawable(R.drawable.onlight);
										imgRegulableLight_on
												.setImageDrawable(img);
									}
								}
							});

					txtDeviceRegulable.setText(deviceList.get(j).getName());
					mLinearLayout.addView(viewRegulableLight);
				} else if (deviceList.get(j).getType() == Utils.DEVICE_UPDOWN_BLIND) {
					final Device device = deviceList.get(j);
					// curtain //
					View viewUpDownBlind = View.inflate(ac,
							R.layout.device_updown_blind, null);
					viewUpDownBlind.setAlpha(1f);
					TextView txtDeviceUpDownBlind = viewUpDownBlind
							.findViewById(R.id.txtUpDownBlind);
					final ImageView imgDeviceUp = viewUpDownBlind
							.findViewById(R.id.img_up_blind);
					final ImageView imgDeviceStop = viewUpDownBlind
							.findViewById(R.id.img_stop_blind);
					final ImageView imgDeviceDown = viewUpDownBlind
							.findViewById(R.id.img_down_blind);
					// Half alpha marks an idle button. Full alpha marks the last button pressed,
					// restored below from the stored state.
					imgDeviceUp.setAlpha(0.5f);
					imgDeviceStop.setAlpha(0.5f);
					imgDeviceDown.setAlpha(0.5f);

					// This reads pref, not prefs, under a key of the curtain's own, so each row
					// shows and overwrites only its own stored state.
					final String blindKey = "updownblind" + device.getId();
					// -1 means no button was ever pressed. The click handlers write 0 for up, 1
					// for stop and 2 for down.
					Integer status = pref.getInt(blindKey, -1);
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

					// Each handler highlights its button and saves the state before sending, so
					// the saved state reflects the press even if building the frame fails.
					imgDeviceUp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setAlpha(1f);
							imgDeviceStop.setAlpha(0.5f);
							imgDeviceDown.setAlpha(0.5f);
							pref.edit().putInt(blindKey, 0).commit();
							try {
								// Up and down both use prepareDataCurtainVbus and differ only in
								// isUp. With isUp true, 128 is added to the seconds value before
								// it is written.
								final String curtainUpData = prepareDataCurtainVbus(
										device, device.getCurtainSecond(), true);
								sendSerialData(curtainUpData, ac);
								// Click handlers run on the UI thread, so this pauses the UI for
								// 100 ms after the send thread starts; the down handler pauses for
								// 400 ms.
								Thread.sleep(100);
							} catch (DecoderException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});

					imgDeviceStop.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setAlpha(1f);
							imgDeviceUp.setAlpha(0.5f);
							imgDeviceDown.setAlpha(0.5f);
							pref.edit().putInt(blindKey, 1).commit();
							try {
								// Stop passes isUp as false, so the seconds byte is the plain
								// value. The frame differs from a move in its command, "080b", and
								// in the state byte "00".
								final String curtainStopData = prepareDataCurtainStopVbus(
										device, device.getCurtainSecond(),
										false);
								sendSerialData(curtainStopData, ac);
								Thread.sleep(100);
							} catch (DecoderException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});

					imgDeviceDown.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setAlpha(1f);
							imgDeviceUp.setAlpha(0.5f);
							imgDeviceStop.setAlpha(0.5f);
							pref.edit().putInt(blindKey, 2).commit();
							try {
								final String curtainDownData = prepareDataCurtainVbus(
										device, device.getCurtainSecond(),
										false);
								sendSerialData(curtainDownData, ac);
								Thread.sleep(400);
							} catch (DecoderException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					txtDeviceUpDownBlind.setText(deviceList.get(j).getName());
					mLinearLayout.addView(viewUpDownBlind);
				} else if (deviceList.get(j).getType() == 4) {
					// air conditioner, opened with device id and name
					final Device device = deviceList.get(j);
					// Air-conditioner rows hold no state and are not added to statusAndViews, so
					// status frames never touch them. A click opens the dialog with the device's
					// id and name.
					View viewAirConditioner = View.inflate(ac,
							R.layout.device_klima_kontrol, null);
					TextView txtDeviceAirConditioner = viewAirConditioner
							.findViewById(R.id.textViewAir);

					viewAirConditioner
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Dialog_AirCondition cdd = new Dialog_AirCondition(
											ac, device.getId(), device.getName());
									cdd.show();
								}
							});
					txtDeviceAirConditioner.setText(deviceList.get(j).getName());

					mLinearLayout.addView(viewAirConditioner);
				} else if (deviceList.get(j).getType() == 6) {
					// air conditioner, opened with device name only
					final Device device = deviceList.get(j);
					// Same row as type 4, except that the dialog is built from the device name
					// alone.
					View viewAirConditioner = View.inflate(ac,
							R.layout.device_klima_kontrol, null);
					TextView txtDeviceAirConditioner = viewAirConditioner
							.findViewById(R.id.textViewAir);

					viewAirConditioner
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Dialog_AirCondition cdd = new Dialog_AirCondition(
											ac, device.getName());
									cdd.show();
								}
							});
					txtDeviceAirConditioner.setText(deviceList.get(j).getName());
					mLinearLayout.addView(viewAirConditioner);

				}
			}
			// The page is added only after all of the room's rows are in its layout.
			mScrollView.addView(mLinearLayout);
			deviceFlipper.addView(mScrollView);
		}
	}

	/**
	 * a method prepares the information of data which is necessary for on/off
	 * light object.
	 * 
	 * @param device
	 * @param makeItOn
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareDataSwitchVbus(Device device, Boolean makeItOn)
			throws DecoderException {

		// "0" plus the decimal count yields two digits only for counts 1 to 9; for those counts
		// the decimal and hex digits are the same.
		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());
		// Padded once, so a one-character id becomes two; longer ids pass through unchanged.
		String deviceId = device.getId();
		if (deviceId.length() < 2) {
			deviceId = "0" + deviceId;
		}

		String firstLine = "";
		String secondLine = "";
		String thirtLine = "";
		String fourthLine = "";
		String fifthLine = "";
		// The payload is five blocks, each with one two-digit entry per channel: the id repeated,
		// "0" plus the channel id, 01 or 00, 00, and 01. For example, id "05" with channels 1 and
		// 2 switched on gives 0505 0102 0101 0000 0101. Channel ids must be one digit for the
		// entries to stay two digits long.
		for (int i = 0; i < device.channels.size(); i++) {
			firstLine = firstLine + deviceId;
		}
		for (int i = 0; i < device.channels.size(); i++) {
			secondLine = secondLine + "0"
					+ device.getChannels().get(i).getId();
		}
		for (int i = 0; i < device.channels.size(); i++) {
			if (makeItOn) {
				thirtLine = thirtLine + "01";
			} else {
				thirtLine = thirtLine + "00";
			}
		}
		for (int i = 0; i < device.channels.size(); i++) {
			fourthLine = fourthLine + "00";
		}
		for (int i = 0; i < device.channels.size(); i++) {
			fifthLine = fifthLine + "01";
		}

		String database = firstLine + secondLine + thirtLine + fourthLine
				+ fifthLine;

		// The command "0000" and the fifth block of "01" set this frame apart from the dimmer
		// on/off frame, which uses "f1f5" and "06".
		String helpCommand = "0000";
		String endCommand = "26";

		// The eight leading characters count the same as "fe", the length byte and the four-digit
		// checksum, so dataLength is the byte count of the finished frame. One channel:
		// 8+2+2+4+10+2 = 28 digits, 14 bytes, length "0e".
		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database + "" + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		// Hex text of the byte count, padded to two digits; this fits frames of up to 255 bytes.
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		// The checksum covers everything from "fe" through the payload, and excludes itself and
		// the trailing "26".
		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database);

		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		return dataMain;
	}

	/**
	 * similar to a *prepareDataSwitchVbus* method, this method prepares the
	 * data at time that light should be adjustable.
	 * 
	 * @param device
	 * @param makeItOn
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareDataDimSwitchVbus(Device device,
			Boolean makeItOn) throws DecoderException {

		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());
		String deviceId = device.getId();
		if (deviceId.length() < 2) {
			deviceId = "0" + deviceId;
		}

		String firstLine = "";
		String secondLine = "";
		String thirtLine = "";
		String fourthLine = "";
		String fifthLine = "";
		for (int i = 0; i < device.channels.size(); i++) {
			firstLine = firstLine + deviceId;
		}
		for (int i = 0; i < device.channels.size(); i++) {
			secondLine = secondLine + "0"
					+ device.getChannels().get(i).getId();
		}
		for (int i = 0; i < device.channels.size(); i++) {
			if (makeItOn) {
				thirtLine = thirtLine + "01";
			} else {
				thirtLine = thirtLine + "00";
			}
		}
		for (int i = 0; i < device.channels.size(); i++) {
			fourthLine = fourthLine + "00";
		}
		for (int i = 0; i < device.channels.size(); i++) {
			// Unlike the plain switch frame, the last block is "06" per channel.
			fifthLine = fifthLine + "06";
		}

		String database = firstLine + secondLine + thirtLine + fourthLine
				+ fifthLine;

		// The command "f1f5" marks the dimmer on/off frame; the rest of the layout matches
		// prepareDataSwitchVbus.
		String helpCommand = "f1f5";
		String endCommand = "26";

		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database + "" + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database);
		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		Log.e("dataMain", dataMain);
		return dataMain;
	}

	/**
	 * method TO prepares the data for light-dimming.
	 * 
	 * @param device
	 * @param dimSize
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareDataDimDimingVbus(Device device, int dimSize)
			throws DecoderException {

		// This inverts the level, so for inputs 0 to 72 the value sent runs from 72 down to 0.
		int argForDim = 72 - dimSize;
		// The value is written as decimal digits, not hex, and padded to two. For example, 5
		// becomes "05" and 36 becomes "36", which the checksum then reads as the byte 0x36.
		String dimSizeModifiyed = argForDim + "";
		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());

		String deviceId = device.getId();

		if (dimSizeModifiyed.length() < 2) {
			dimSizeModifiyed = "0" + dimSizeModifiyed;
		}
		if (deviceId.length() < 2) {
			deviceId = "0" + deviceId;
		}
		if (deviceId.length() < 2) {
			deviceId = "0" + deviceId;
		}

		// Only the first channel is addressed, and get(0) throws if the device has no channels.
		String channelId = device.getChannels().get(0).getId() + "";
		if (channelId.length() < 2) {
			channelId = "0" + channelId;
		}

		// firstLine ---->deviceId
		// SecondLine----> channelId
		// ThirtLine ----> only 01
		// FourthLine ---->dim value
		// FifthLine ----> only "06"

		String database1 = deviceId + channelId + "01" + dimSizeModifiyed
				+ "06";

		// The payload is one fixed five-field entry. For example, the frame length is 8 + 2 + 2 +
		// 4 + 10 + 2 = 28 digits, which is 14 bytes, so the length byte is "0e".
		String helpCommand = "000B";
		String endCommand = "26";
		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database1 + "" + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database1);
		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database1 + checkSum + endCommand;
		Log.e("dataMain", dataMain);
		return dataMain;
	}

	/**
	 * a method that prepares the data for curtains which mean up/ down-state.
	 * you also set arguments to take the seconds the timing take up or down of
	 * curtains. Other argument is the boolean variable shows the up or down
	 * state
	 * 
	 * @param device
	 * @param second
	 * @param isUp
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareDataCurtainVbus(Device device, int second,
			Boolean isUp) throws DecoderException {

		String secondHex = "";
		if (isUp == true) {
			// Adding 128 sets the top bit for up. For example, 10 seconds up gives 138, which is
			// "8a", while 10 seconds down gives "a", padded below to "0a". Seconds must stay under
			// 128 for an up value to fit in one byte.
			secondHex = Integer.toHexString(128 + second);
		} else {
			secondHex = Integer.toHexString(second);
		}

		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());
		String deviceId = device.getId();

		if (deviceId.length() < 2) {
			deviceId = "0" + deviceId;
		}
		if (secondHex.length() < 2) {
			secondHex = "0" + secondHex;
		}

		// first line---->deviceId
		// second line---->"01"
		// thirt line---->"01"
		// fourth line----> argument
		// fifth line---->"08"

		String database1 = deviceId + "01" + "01" + secondHex + "08";
		// The payload fields for channel and state are fixed at "01" and "01", while the count
		// byte still comes from the device's channel list.
		String helpCommand = "0800";
		String endCommand = "26";

		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database1 + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database1);
		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database1 + checkSum + endCommand;
		Log.e("dataMain", dataMain);
		return dataMain;
	}

	/**
	 * prepares the data that stops the curtains
	 * 
	 * @param device
	 * @param second
	 * @param isUp
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareDataCurtainStopVbus(Device device, int second,
			Boolean isUp) throws DecoderException {

		String secondHex = "";
		if (isUp == true) {
			secondHex = Integer.toHexString(128 + second);
		} else {
			secondHex = Integer.toHexString(second);
		}

		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());

		String deviceId = device.getId();

		if (deviceId.length() < 2) {
			deviceId = "0" + deviceId;
		}
		if (secondHex.length() < 2) {
			secondHex = "0" + secondHex;
		}

		// first line---->deviceId
		// second line---->"01"
		// thirt line---->00
		// fourth line----> argument
		// fifth line---->"08"

		String database1 = deviceId + "01" + "00" + secondHex + "08";
		// The command "080b" and the state field "00" are what make this a stop frame; the seconds
		// byte is built as in prepareDataCurtainVbus.
		String helpCommand = "080b";
		String endCommand = "26";

		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database1 + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database1);
		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database1 + checkSum + endCommand;
		Log.e("dataMain", dataMain);
		return dataMain;
	}

	/**
	 * a method takes the informationn about dimmable light.
	 * 
	 * @param device
	 * @param kapali00Acik01
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareCheckDataDimSwitchVbus(Device device,
			String kapali00Acik01) throws DecoderException {

		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());
		// This builder applies no padding, so the id must already be two characters for the frame
		// to line up.
		String deviceId = device.getId();

		String firstLine = deviceId;
		String secondLine = kapali00Acik01;

		String database = firstLine + secondLine;

		// The payload is the id followed by the caller's string as given, under the command
		// "f400".
		String helpCommand = "f400";
		String endCommand = "26";

		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database);
		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;

		return dataMain;
	}

	/**
	 * a method takes the information of switch-on-light object.
	 * 
	 * @param device
	 * @param kapali00Acik01
	 * @return
	 * @throws DecoderException
	 */
	public static String prepareCheckDataSwitchVbus(Device device,
			String kapali00Acik01) throws DecoderException {

		String channelSize = "0"
				+ Integer.toString(device.getChannels().size());
		String deviceId = device.getId();

		String firstLine = "";
		String secondLine = "";

		// Both blocks hold the same entries, "0" plus each channel id, so for channels 1 and 2 the
		// payload is 0102 0102.
		for (int i = 0; i < device.channels.size(); i++) {
			firstLine = firstLine + "0" + device.getChannels().get(i).getId();
		}
		for (int i = 0; i < device.channels.size(); i++) {
			secondLine = secondLine + "0" + device.getChannels().get(i).getId();
		}

		String database = firstLine + secondLine;

		String helpCommand = "0000";
		String endCommand = "26";

		String dataWithOutLengthAndCheckSum = "fe......" + deviceId
				+ channelSize + helpCommand + database + endCommand;

		int dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		String length = Integer.toHexString(dataLength);
		if (length.length() < 2) {
			length = "0" + length;
		}

		String checkSum = setCheckbit("fe" + length + deviceId + channelSize
				+ helpCommand + database);
		String dataMain = "fe" + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;

		return dataMain;
	}

	/**
	 * a method calculates the check sum of the data: the sum of all its bytes,
	 * written as hex.
	 * 
	 * @param data
	 * @return
	 * @throws DecoderException
	 */
	public static String setCheckbit(final String data)
			throws DecoderException {
		// The bytes are summed in an int, with no wrap to a fixed width.
		int all = 0;
		for (int j = 0; j < data.length(); j = j + 2) {
			// The data must contain an even number of hex digits. An odd length makes the last
			// substring throw, and a non-hex pair throws NumberFormatException.
			int x = (int) Long.parseLong(data.substring(j, j + 2), 16);
			all = all + getbyteunsignedvalue(x);
		}
		// Example: the bytes fe, 0e and 05 sum to 254 + 14 + 5 = 273, which is "111" and is padded
		// to "0111". Only one zero is ever added.
		String hex = Integer.toHexString(all);
		if (hex.length() < 4) {
			hex = "0" + hex;
		}
		return hex;
	}

	/**
	 * Maps a signed byte value to the range 0 to 255, so -2 becomes 254. Values from setCheckbit
	 * are already 0 to 255 and pass through unchanged.
	 */
	public static int getbyteunsignedvalue(int value) {
		int x = 0;
		if (value < 0)
			x = 256 + value;
		else
			x = value;
		return x;
	}

	/**
	 * a method that sends the data which coming from our program
	 * 
	 * @param data
	 * @param ac
	 */
	public static void sendSerialData(final String data, final Activity ac) {

		// Captures data and ac. Running on its own thread makes the call return at once; the
		// broadcast carries action "LanSender" with the frame under the extra "data".
		class OneShotTask implements Runnable {
			OneShotTask() {
			}

			public void run() {
				Intent i1 = new Intent();
				i1.putExtra("data", data);
				i1.setAction("LanSender");
				ac.sendBroadcast(i1);
				Log.e("fragment", data);
			}
		}

		// Each call starts a new thread, so the order in which two quick calls broadcast is not
		// fixed.
		Thread t = new Thread(new OneShotTask());
		t.start();

	}

	/**
	 * Keeps only the low 16 bits, high byte first. For example, 300 gives {0x01, 0x2c}, and any
	 * higher bits are dropped.
	 */
	public static byte[] intToByteArray(int value) {
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	/**
	 * a method that updates the on/off state of on/off light objects and the
	 * level of dimmable light objects from the incoming data.
	 * 
	 * @param gelen
	 * @param arrayStatusAndViews
	 * @param ac
	 * @param prefs
	 */
	public static void CheckStatusForSwitchVbus(final String gelen,
			final ArrayList<StatusAndView> arrayStatusAndViews,
			final Activity ac, final SharedPreferences prefs) {

		// 12 characters are the least that covers every fixed field read below.
		if (gelen == null || gelen.length() < 12) {
			return;
		}
		// The device id sits at characters 4 to 6, and characters 10 to 12 form the second byte of
		// the two-byte command field.
		final String gelenDeviceId = gelen.substring(4, 6);
		final String gelenDimmerDerecesi = gelen.substring(10, 12);
		String gelenUzunlugu = gelen.substring(2, 4);
		int lenghtOfGelen;
		try {
			// The length byte counts bytes, so doubling it gives the total number of hex digits. A
			// non-hex length ends the call without changes.
			lenghtOfGelen = Integer.parseInt(gelenUzunlugu, 16) * 2;
		} catch (NumberFormatException e) {
			return;
		}

		// 18 digits are the frame overhead: "f3", length, id, count, two-byte command, two-byte
		// checksum and "26".
		int databaseUzunlugu = lenghtOfGelen - 18;
		if (databaseUzunlugu < 0) {
			return;
		}
		// The payload is read as two equal blocks of one byte per channel. For example, length
		// 0x0d gives 26 digits, a payload of 8, 2 channels and a start at 12 + 4 = 16. The second
		// block, read as channel states, is characters 16 to 20.
		int channelCount = databaseUzunlugu / 4;
		int startParsingAt = (databaseUzunlugu / 2) + 12;
		// Returns rather than reading past the end when the frame is shorter than its length byte
		// claims.
		if (startParsingAt + channelCount * 2 > gelen.length()) {
			return;
		}
		String[] channels = new String[channelCount];

		int j = 0;
		for (int i = 0; i < channelCount; i++) {
			channels[i] = gelen.substring(startParsingAt + j,
					startParsingAt + j + 2);
			j = j + 2;
		}
		Log.e("", "");
		Log.e("db uzunlugu", databaseUzunlugu + "");

		// Every registered entry whose id matches is updated, so one frame can set several lights
		// on the same device id.
		for (int i = 0; i < arrayStatusAndViews.size(); i++) {
	
			final int index = i;
			String deviceId = arrayStatusAndViews.get(i).getDevice().getId();
			final String deviceName = arrayStatusAndViews.get(i).getDevice()
					.getName();

			if (deviceId.length() < 2) {
				deviceId = "0" + deviceId;
			}

			// The first channel id is parsed as decimal. This runs for every entry, and a device
			// with no channels or a non-numeric id throws out of this method.
			final int channelId = Integer.parseInt(arrayStatusAndViews.get(i)
					.getDevice().getChannels().get(0).getId());

			int type = arrayStatusAndViews.get(i).getDevice().getType();
			// 1 for onOffLight
			// 2 for RegulableLight
			// 3 for Curtain
			// 4 and 6 for air conditioners

			if (type == Utils.DEVICE_ONOFF_LIGHT && gelenDeviceId.equalsIgnoreCase(deviceId)
					&& channelId >= 1 && channelId <= channels.length) {
				// The channel id is a 1-based index into the states, so channel 2 reads
				// channels[1]. "01" means on, and any other value ends in the off branch.
				if (channels[(channelId - 1)].equals("01")) {
					// View changes are posted to the UI thread, and the preference write is made
					// inside the same runnable, after the image changes.
					ac.runOnUiThread(new Runnable() {
						public void run() {
							arrayStatusAndViews.get(index).getView()
									.setImageResource(R.drawable.onlight);
							prefs.edit().putBoolean(deviceName, true).commit();
						}
					});
				} else if (channels[(channelId - 1)] != "01") {
					ac.runOnUiThread(new Runnable() {
						public void run() {
							arrayStatusAndViews.get(index).getView()
									.setImageResource(R.drawable.offlight);
							prefs.edit().putBoolean(deviceName, false).commit();
						}
					});

				}
			}
			if (type == Utils.DEVICE_REGULABLE_LIGHT && gelenDeviceId.equalsIgnoreCase(deviceId)
					&& gelen.length() >= 16) {
				// A "00" at characters 14 to 16 zeroes the bar. Otherwise "ff" sets it full, and
				// any other level is applied only to frames starting with "f3".
				if (gelen.substring(14, 16).equals("00")) {

					ac.runOnUiThread(new Runnable() {
						public void run() {
							arrayStatusAndViews.get(index).getSeekBar()
									.setProgress(0);
						}
					});
				} else if (gelenDimmerDerecesi.equals("ff")) {
					// Setting progress fires the seek bar listener from setDevices, which switches
					// the row's icon to match.
					ac.runOnUiThread(new Runnable() {
						public void run() {
							arrayStatusAndViews.get(index).getSeekBar()
									.setProgress(100);
						}
					});
				} else if (gelen.startsWith("f3")) {
					int dimValue;
					try {
						dimValue = hexStringToInteger(gelenDimmerDerecesi);
					} catch (NumberFormatException e) {
						// A non-hex level ends the whole method, so entries later in the list are
						// not checked.
						return;
					}
					// Maps a raw value of 0 to 112 onto a progress of 100 down to 0. For example,
					// 0x38 (56) gives 100 - 5600 / 112 = 50. Values above 112 go negative, and
					// setProgress clamps them to the bar's minimum.
					final int dimDerecesi = 100 - dimValue
							* 100 / 112;
					Log.e("DimStatusu", dimDerecesi + "");
					ac.runOnUiThread(new Runnable() {
						public void run() {
							arrayStatusAndViews.get(index).getSeekBar()
									.setProgress(dimDerecesi);
						}
					});
				}

			}

		}
	}

	/**
	 * Parses the string as base 16, so "ff" gives 255; an empty or non-hex string throws
	 * NumberFormatException.
	 */
	public static int hexStringToInteger(String hexString) {

		return Integer.parseInt(hexString, 16);

	}

}
