/*
 * Turns button presses into air conditioner commands and keeps the dialog in step with the bus.
 * Each press in onClick changes the shared fields tempLevel, fanDegreeLevel or isACOn, redraws
 * through setTemp, setFanDegree or button alpha, and sends either an "IR" string through
 * sendIRData or a hex frame from a prepareData method through sendSerialData. Incoming
 * "tcp_connection_lan" broadcasts, heard only between onStart and onStop, are parsed by receiver
 * and written to the same fields and preference keys. onCreate must run first, since it finds the
 * views and the SharedPreferences that every other method uses.
 */
package com.galvonor.vbusroomcontrollermobil.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.utils.IrAdress;

import org.apache.commons.codec.DecoderException;

/**
 * Control dialog for one air conditioner. The one-argument constructor gives IR mode, where
 * buttons send "IR" codes. The three-argument one gives bus mode, where buttons send hex frames
 * and bus replies update the view. Levels and on/off and cool/dry state persist in the default
 * SharedPreferences, under keys that end in the device name, so each unit keeps its own.
 */
public class Dialog_AirCondition extends Dialog implements android.view.View.OnClickListener {
	TextView tvDeviceName;
	Button btnTemp;
	RelativeLayout layoutFanDegree;

	/**
	 * tempLevel runs 0 to 12 and is an offset from 18 degrees, so level 5 shows and sends 23.
	 * fanDegreeLevel runs 0 to 3 and indexes imgFanDegrees.
	 */
	int tempLevel, fanDegreeLevel;
	/**
	 * Boxed values loaded in onCreate; they stay null until then, so reading them earlier would
	 * throw on unboxing.
	 */
	Boolean isACOn, isCool;
	private Activity activity;
	String deviceName = "";
	static final String TEMP_LEVEL = "aircondition_temp_level";
	static final String FANDEGREE_LEVEL = "aircondition_fandegree_level";
	Button btnSave;
	EditText etGalvonorId;
	SharedPreferences prefVideocomid;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor editor;
	public boolean isIR;
	/**
	 * Set only by the bus constructor, already padded to two hex characters; it stays null in IR
	 * mode, where only IR codes are sent.
	 */
	String deviceId;

	public Dialog_AirCondition(Activity activity, String devicename) {
		super(activity);
		this.activity = activity;
		this.deviceName = devicename;
		isIR = true;

	}

	public Dialog_AirCondition(Activity activity, String deviceId,
			String devicename) {
		super(activity);
		this.isIR = false;
		this.activity = activity;
		this.deviceName = devicename;
		// Pads a one-character id, so "5" becomes "05", matching the two-character id field that
		// the receiver compares at offsets 4 to 6.
		if (deviceId.length() < 2) {
			this.deviceId = "0" + deviceId;
		} else
			this.deviceId = "" + deviceId;
	}

	/**
	 * Finds the views, loads the saved state for this device name, then draws it. Order matters:
	 * mSharedPreferences and the buttons must exist before setTemp, setFanDegree and setCoolDry
	 * run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aircondition);

		tvDeviceName = findViewById(R.id.tv_ac_name);
		tvDeviceName.setText(deviceName);

		btnTemp = findViewById(R.id.btnTemp);
		layoutFanDegree = findViewById(R.id.layoutFanDegree);
		// button listeners
		btnTemp.setOnClickListener(this);
		findViewById(R.id.btnTurnOn).setOnClickListener(this);
		findViewById(R.id.btnCool).setOnClickListener(this);
		findViewById(R.id.btnDry).setOnClickListener(this);
		findViewById(R.id.btnFanDegreeUp).setOnClickListener(this);
		findViewById(R.id.btnFanDegreeDown).setOnClickListener(this);
		findViewById(R.id.btnTempUp).setOnClickListener(this);
		findViewById(R.id.btnTempDown).setOnClickListener(this);
		// Power, cool and dry start dimmed; the stored state below decides which of them return to
		// full alpha.
		findViewById(R.id.btnTurnOn).setAlpha(0.5f);
		findViewById(R.id.btnDry).setAlpha(0.5f);
		findViewById(R.id.btnCool).setAlpha(0.5f);

		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		tempLevel = mSharedPreferences.getInt(TEMP_LEVEL + deviceName, 0);
		fanDegreeLevel = mSharedPreferences.getInt(FANDEGREE_LEVEL + deviceName, 0);
		isACOn = mSharedPreferences.getBoolean("ACState" + deviceName, false);
		isCool = mSharedPreferences.getBoolean("CoolDry" + deviceName, false);
		// When stored as off, every control but power is also made unclickable; when on, only the
		// power button is brightened and the others keep their current clickability.
		if (isACOn == false) {
			disableDevices();
		} else
			findViewById(R.id.btnTurnOn).setAlpha(1);
		setTemp();
		setFanDegree();
		// Runs after disableDevices, so the stored cool or dry choice is still highlighted even
		// while the unit is off.
		setCoolDry();
	}

	/**
	 * Bus replies reach the dialog only while it is shown.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// The action matches the broadcast that the receiver parses; from API 33 the receiver is
		// registered as not exported, so only this app can reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("tcp_connection_lan");
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(receiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; each start must be followed by exactly one stop,
		// or the unregister call would fail.
		activity.unregisterReceiver(receiver);
	}

	// Temp 18C-30C

	public void setTemp() {
		// Shows tempLevel + 18 on the temperature button and saves the level under this device's
		// key. The text change is posted to the UI thread, while commit writes the preference
		// synchronously on the calling thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Button temper = findViewById(R.id.btnTemp);

				temper.setText(String.valueOf(tempLevel + 18) + " ℃");
				Log.i("deger", String.valueOf(tempLevel + 18) + " ℃");
			}
		});
		mSharedPreferences.edit().putInt(TEMP_LEVEL + deviceName, tempLevel).commit();

	}

	// Fan Degree

	private int[] imgFanDegrees = { R.drawable.img_fandegree_0,
			R.drawable.img_fandegree_1, R.drawable.img_fandegree_2,
			R.drawable.img_fandegree_3, };
	ImageView imgFanBlade;

	/**
	 * Saves the fan level, then sets the layout background to the matching drawable. An index
	 * outside 0 to 3 is caught and ignored, leaving the old image.
	 */
	public void setFanDegree() {
		mSharedPreferences.edit().putInt(FANDEGREE_LEVEL + deviceName, fanDegreeLevel)
				.commit();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					layoutFanDegree
							.setBackgroundResource(imgFanDegrees[fanDegreeLevel]);
				} catch (Exception e) {
				}
			}
		});
	}

	// ///////////////////////////////////////
	// // BROADCAST RECEIVE
	// ///////////////////////////////////////
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Reads the hex string in "data_lan" using the layout the prepareData methods build: id at
		// 4 to 6, low command byte at 10 to 12, value at 18 to 20 and the timeout byte at 20 to
		// 22. Only messages for this deviceId with "0c" at 20 to 22 are handled.
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// *************************************************************
				// DEVICE MESSAGE
				// *************************************************************
				String gelen;
				gelen = bundle.getString("data_lan");
				if (gelen == null) {
					return;
				}
				Log.w("DURUM KONTROL", gelen);
				// Anything of 26 characters or fewer is dropped, since the substrings below read
				// up to offset 22.
				if (!(gelen.length() > 26)) {
					return;
				}
				// *************************************************************
				// key DEVICE MESSAGE & length 14
				// *************************************************************
				if (gelen.substring(20, 22).equals("0c")
						&& gelen.substring(4, 6).equals(deviceId)) {
					Log.i("klimadan bi tusa bas\ufffdld\ufffd",
							"klimadan bi tusabas\ufffdld\ufffd");
					// Command byte "01" marks dry and "00" marks cool. Only the preference and the
					// alphas change here; the isCool field keeps its onCreate value.
					if (gelen.substring(10, 12).equals("01")) {
						Log.i("cool dry", "cool dry");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
									mSharedPreferences.edit()
											.putBoolean("CoolDry" + deviceName, false)
											.commit();
								
								findViewById(R.id.btnDry).setAlpha(1f);
								findViewById(R.id.btnCool).setAlpha(.5f);
							}
						});
					} else if (gelen.substring(10, 12).equals("00")) {
						Log.i("cool dry", "cool dry");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
									mSharedPreferences.edit()
											.putBoolean("CoolDry" + deviceName, true)
											.commit();
								
								findViewById(R.id.btnDry).setAlpha(.5f);
								findViewById(R.id.btnCool).setAlpha(1f);
							}
						});
					}

					else if (gelen.substring(10, 12).equals("02")) {
						Log.i("basilan tus fan",
								"fan tusuna bas\ufffdld\ufffd");
						// Fan level 0 travels as 4, mirroring prepareDataFan, so "04" maps back to
						// level 0. Values 1 to 3 are taken as they are; anything else, including
						// -1 from bad hex, ends the handler without change.
						int fanValue = parseHexByte(gelen.substring(18, 20));
						if (fanValue == 4) {
							fanDegreeLevel = 0;
						} else if (fanValue >= 0
								&& fanValue < imgFanDegrees.length) {
							fanDegreeLevel = fanValue;
						} else
							return;
						setFanDegree();
					} else if (gelen.substring(10, 12).equals("04")
							|| gelen.substring(10, 12).equals("03")) {
						// The value byte is the temperature in hex, so "17" is 23 and gives level
						// 5. Results outside 0 to 12, which is 18 to 30 degrees, are ignored.
						int tempValue = parseHexByte(gelen.substring(18, 20)) - 18;
						if (tempValue < 0 || tempValue > 12) {
							return;
						}
						tempLevel = tempValue;
						Log.i("derece", tempLevel + "");
						setTemp();

					} else if (gelen.substring(10, 12).equals("05")) {
						// Value "00" turns the view off and "01" on, updating isACOn and its
						// preference on the UI thread; other values change nothing.
						Log.i("onof", "onof");
						if (gelen.substring(18, 20).equals("00")) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.btnTurnOn).setAlpha(.5f);

									isACOn = false;

									mSharedPreferences.edit()
											.putBoolean("ACState" + deviceName, false)
											.commit();
									disableDevices();
								}
							});

						} else if (gelen.substring(18, 20).equals("01")) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									findViewById(R.id.btnTurnOn).setAlpha(1f);
									isACOn = true;

									mSharedPreferences.edit()
											.putBoolean("ACState" + deviceName, true)
											.commit();
									enableDevices();
								}
							});
						}
					}

					else if (!gelen.substring(16, 18).equals("05")) {

					}

					else if (gelen.substring(16, 18).equals("06")) {

					}

				}

			}
		}

	};

	/**
	 * Returns -1 for text that is not hex, so callers can reject it with their range checks.
	 */
	private static int parseHexByte(String value) {
		try {
			return Integer.parseInt(value, 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Builds a frame as hex text: "fe", a length byte, the id, "01", a two-byte command, a
	 * five-byte payload of id, "01", command low byte, value and "0c", a two-byte checksum and
	 * "26". For id "05" this is fe0e05010000050100000c012426.
	 */
	public String prepareDataCool(String deviceIdd) throws DecoderException {
		// The outer deviceId here shadows the field, so the frame uses the padded parameter.
		String dataMain = null, dataWithOutLengthAndCheckSum = null, deviceId = "", database = "", channelSize, helpCommand, startCommand, endCommand, length, checkSum;
		int dataLength;
		if (deviceIdd.length() < 2) {
			deviceId = "0" + deviceIdd;
		} else
			deviceId = "" + deviceIdd;
		startCommand = "fe";
		channelSize = "01";
		helpCommand = "0000";

		String dd = "01";// DEVICE durumu
		String dc = "00";// değişecek değerin durumu
		String ds = "00";// DEVİCE status
		String dt = "0c";// DEVİCE tİMEout
		endCommand = "26";
		// The six-character placeholder stands in for the length byte plus the two checksum bytes,
		// so the byte count below equals that of the finished frame: 28 hex characters give 14,
		// written "0e".
		length = "......";
		database = deviceId + dd + dc + ds + dt;

		dataWithOutLengthAndCheckSum = startCommand + length + deviceId
				+ channelSize + helpCommand + database
				+ "" + endCommand;
		dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		length = Integer.toHexString(dataLength);
		if (length.length() < 2)
			length = "0" + length;

		// The checksum covers every byte before it, from "fe" through the payload, but not the end
		// byte "26".
		checkSum = setCheckbit(startCommand + length + deviceId + channelSize
				+ helpCommand + database);

		dataMain = startCommand + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		Log.e("dataMain", dataMain);

		return dataMain;
	}

	/**
	 * Same frame layout as prepareDataCool, with command "0001" and payload values "01" and "01".
	 */
	public String prepareDataDry(String deviceIdd) throws DecoderException {
		String dataMain = null, dataWithOutLengthAndCheckSum = null, deviceId = "", database = "", channelSize, helpCommand, startCommand, endCommand, length, checkSum;
		int dataLength;
		if (deviceIdd.length() < 2) {
			deviceId = "0" + deviceIdd;
		} else
			deviceId = "" + deviceIdd;
		startCommand = "fe";
		channelSize = "01";
		helpCommand = "0001";

		String dd = "01";// DEVICE durumu
		String dc = "01";// değişecek değerin durumu
		String ds = "01";// DEVİCE status
		String dt = "0c";// DEVİCE tİMEout
		endCommand = "26";
		length = "......";
		database = deviceId + dd + dc + ds + dt;

		dataWithOutLengthAndCheckSum = startCommand + length + deviceId
				+ channelSize + helpCommand + database
				+ "" + endCommand;
		dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		length = Integer.toHexString(dataLength);
		if (length.length() < 2)
			length = "0" + length;

		checkSum = setCheckbit(startCommand + length + deviceId + channelSize
				+ helpCommand + database);

		dataMain = startCommand + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		Log.e("dataMain", dataMain);

		return dataMain;
	}

	/**
	 * Same frame layout with command "0002"; the value byte is "0" plus the fan level, so level 2
	 * sends "02".
	 */
	public String prepareDataFan(String deviceIdd, String fanDegreeState)
			throws DecoderException {
		String dataMain = null, dataWithOutLengthAndCheckSum = null, deviceId = "", database = "", channelSize, helpCommand, startCommand, endCommand, length, checkSum;
		int dataLength;
		// Level 0 is sent as 4, and the receiver turns 4 back into 0.
		if (fanDegreeState.equals("0")) {
			fanDegreeState = "4";
		}
		if (deviceIdd.length() < 2) {
			deviceId = "0" + deviceIdd;
		} else
			deviceId = "" + deviceIdd;
		startCommand = "fe";
		channelSize = "01";
		helpCommand = "0002";
		String dd = "01";// DEVICE durumu
		String dc = "02";// değişecek değerin durumu
		// Only a single-digit state keeps this a one-byte value; the onClick callers pass 1 to 4.
		String ds = "0" + fanDegreeState;// DEVİCE status
		String dt = "0c";// DEVİCE tİMEout
		endCommand = "26";
		length = "......";
		database = deviceId + dd + dc + ds + dt;

		dataWithOutLengthAndCheckSum = startCommand + length + deviceId
				+ channelSize + helpCommand + database
				+ "" + endCommand;
		dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		length = Integer.toHexString(dataLength);
		if (length.length() < 2)
			length = "0" + length;

		checkSum = setCheckbit(startCommand + length + deviceId + channelSize
				+ helpCommand + database);

		dataMain = startCommand + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		Log.e("dataMain", dataMain);

		return dataMain;
	}

	/**
	 * Same frame layout with command "0003" and the temperature in degrees as the value byte, so
	 * 23 is sent as "17".
	 */
	public String prepareDataTemprature(String deviceIdd, int temprature)
			throws DecoderException {
		String degeris = Integer.toHexString(temprature);
		String dataMain = null, dataWithOutLengthAndCheckSum = null, deviceId = "", database = "", channelSize, helpCommand, startCommand, endCommand, length, checkSum;
		int dataLength;
		if (deviceIdd.length() < 2) {
			deviceId = "0" + deviceIdd;
		} else
			deviceId = "" + deviceIdd;

		// Pads a one-digit hex to two characters; values from 18 to 30 are already two digits.
		if (degeris.length() < 2)
			degeris = "0" + degeris;

		startCommand = "fe";
		channelSize = "01";
		helpCommand = "0003";
		String dd = "01";// DEVICE durumu
		String dc = "03";// değişecek değerin durumu
		String ds = degeris;// DEVİCE status
		String dt = "0c";// DEVİCE tİMEout
		endCommand = "26";
		length = "......";
		database = deviceId + dd + dc + ds + dt;

		dataWithOutLengthAndCheckSum = startCommand + length + deviceId
				+ channelSize + helpCommand + database
				+ "" + endCommand;
		dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		length = Integer.toHexString(dataLength);
		if (length.length() < 2)
			length = "0" + length;

		checkSum = setCheckbit(startCommand + length + deviceId + channelSize
				+ helpCommand + database);

		dataMain = startCommand + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		Log.e("dataMain", dataMain);

		return dataMain;
	}

	// onOrOf = "00" -> OF : onOrOf = "01" -> ON
	public String prepareDataOnOf(String deviceIdd, String onOrOf)
			throws DecoderException {

		// Same frame layout with command "0005"; onOrOf is put in the value byte unchanged, so it
		// must already be two hex characters.
		String dataMain = null, dataWithOutLengthAndCheckSum = null, deviceId = "", database = "", channelSize, helpCommand, startCommand, endCommand, length, checkSum;
		int dataLength;
		if (deviceIdd.length() < 2) {
			deviceId = "0" + deviceIdd;
		} else
			deviceId = "" + deviceIdd;
		startCommand = "fe";
		channelSize = "01";
		helpCommand = "0005";
		String dd = "01";// DEVICE durumu
		String dc = "05";// değişecek değerin durumu
		String ds = onOrOf;// DEVİCE status
		String dt = "0c";// DEVİCE tİMEout
		endCommand = "26";
		length = "......";
		database = deviceId + dd + dc + ds + dt;

		dataWithOutLengthAndCheckSum = startCommand + length + deviceId
				+ channelSize + helpCommand + database
				+ "" + endCommand;
		dataLength = dataWithOutLengthAndCheckSum.length() / 2;
		length = Integer.toHexString(dataLength);
		if (length.length() < 2)
			length = "0" + length;

		checkSum = setCheckbit(startCommand + length + deviceId + channelSize
				+ helpCommand + database);

		dataMain = startCommand + length + deviceId + channelSize + helpCommand
				+ database + checkSum + endCommand;
		Log.e("dataMain", dataMain);

		return dataMain;
	}

	/**
	 * Sums the bytes of an even-length hex string and returns the sum as hex. For the cool frame
	 * of id "05" the bytes add to 292, which is "124", padded to "0124".
	 */
	public String setCheckbit(String data) throws DecoderException {
		int all = 0, x = 0;
		// Each pair of characters is one byte; an odd length would make the last substring run
		// past the end and throw.
		for (int j = 0; j < data.length(); j += 2) {
			x = (int) Long.parseLong(data.substring(j, (j + 2)), 16);
			all = all + getbyteunsignedvalue(x);
		}
		String hex = Integer.toHexString(all);
		// Only one leading zero is added, so the result has four characters only when the sum is
		// between 0x100 and 0xfff.
		if (hex.length() < 4)
			hex = "0" + hex;
		return hex;
	}

	/**
	 * Maps a signed byte value to 0 to 255, so -1 becomes 255; non-negative values are returned
	 * unchanged.
	 */
	public static int getbyteunsignedvalue(int value) {
		if (value < 0) {
			return value + 256;
		} else {
			return value;
		}
	}

	/**
	 * Writes the low 16 bits of value big-endian, so 0x0124 becomes {0x01, 0x24}; higher bits are
	 * dropped.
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
	 * Sends the same frame on two broadcasts: "serialPortSender" at once on the calling thread,
	 * then "LanSender" from a new thread.
	 */
	public void sendSerialData(String data) {
		Intent intent = new Intent();
		intent.setAction("serialPortSender");
		intent.putExtra("data", data);
		activity.sendBroadcast(intent);
		class OneShotTask implements Runnable {

			@Override
			public void run() {

				Intent i1 = new Intent();
				i1.putExtra("data", data);
				i1.setAction("LanSender");
				activity.sendBroadcast(i1);
			}
		}

		Thread t = new Thread(new OneShotTask());
		t.start();
	}

	/**
	 * IR mode sends a single "LanSender" broadcast and no serial one.
	 */
	public void sendIRData(String data) {
		Intent i = new Intent();
		i.setAction("LanSender");
		i.putExtra("data", data);
		activity.sendBroadcast(i);

	}

	/**
	 * Each button updates local state and the view, then sends the command for the current mode. A
	 * DecoderException from a frame builder is only printed, and the local change is kept even
	 * though nothing was sent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFanDegreeDown:
			// Stepping down from 0 wraps to 3, so the levels go 2, 1, 0, 3.
			if (fanDegreeLevel >= 0) {
				fanDegreeLevel--;
				if (fanDegreeLevel == -1) {
					fanDegreeLevel = 3;
				}
				try {
					if (!isIR)
						sendSerialData(prepareDataFan(deviceId,
								Integer.toString(fanDegreeLevel)));
					else {
						sendIRData("IR"
								+ IrAdress.AIRCONDITIONER_FANDEGREE[fanDegreeLevel]);
					}
				} catch (DecoderException e) {
					e.printStackTrace();
				}
				setFanDegree();
			}
			break;

		case R.id.btnFanDegreeUp:
			// Stepping up from 3 wraps to 0; in that case setFanDegree runs twice, which redraws
			// the same image.
			if (fanDegreeLevel <= 3) {
				fanDegreeLevel++;
				if (fanDegreeLevel == 4) {
					fanDegreeLevel = 0;
					setFanDegree();
				}
				try {
					if (!isIR)
						sendSerialData(prepareDataFan(deviceId,
								Integer.toString(fanDegreeLevel)));
					else {
						sendIRData("IR"
								+ IrAdress.AIRCONDITIONER_FANDEGREE[fanDegreeLevel]);
					}
				} catch (DecoderException e) {
					e.printStackTrace();
				}
				setFanDegree();
			}
			break;
		case R.id.btnTempDown:
			// Stops at level 0, which is 18 degrees; the label is redrawn before the command is
			// sent.
			if (tempLevel > 0) {
				tempLevel--;
				setTemp();
				try {
					if (!isIR)
						sendSerialData(prepareDataTemprature(deviceId,
								(tempLevel + 18)));
					else {
						sendIRData("IR"
								+ IrAdress.AIRCONDITIONER_TEMP[tempLevel]);
					}

				} catch (DecoderException e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.btnTempUp:
			// Stops at level 12, which is 30 degrees.
			if (tempLevel < 12) {
				tempLevel++;
				setTemp();
				try {
					if (!isIR)
						sendSerialData(prepareDataTemprature(deviceId,
								(tempLevel + 18)));
					else {
						sendIRData("IR"
								+ IrAdress.AIRCONDITIONER_TEMP[tempLevel]);
					}
				} catch (DecoderException e) {
					e.printStackTrace();
				}
			}
			break;
		// Cool and dry are exclusive. The chosen one is drawn at full alpha and persisted as
		// "CoolDry" + name true for cool, false for dry, the same key the receiver and onCreate use.
		case R.id.btnCool:
			mSharedPreferences.edit()
					.putBoolean("CoolDry" + deviceName, true)
					.commit();
			findViewById(R.id.btnDry).setAlpha(.5f);
			findViewById(R.id.btnCool).setAlpha(1f);
			try {
				if (!isIR)
					sendSerialData(prepareDataCool(deviceId));
				else {
					sendIRData("IR" + IrAdress.AIRCONDITIONER_COOL);
				}
			} catch (DecoderException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btnDry:
			mSharedPreferences.edit()
					.putBoolean("CoolDry" + deviceName, false)
					.commit();
			findViewById(R.id.btnCool).setAlpha(.5f);
			findViewById(R.id.btnDry).setAlpha(1f);
			try {
				if (!isIR)
					sendSerialData(prepareDataDry(deviceId));
				else {
					sendIRData("IR3");
				}
			} catch (DecoderException e) {
				e.printStackTrace();
			}
			break;

		// Toggles power from isACOn: the controls are enabled or disabled first, then the command
		// is sent, then the new state is stored under "ACState" plus the device name.
		case R.id.btnTurnOn:
			if (!isACOn) {
				enableDevices();
				findViewById(R.id.btnTurnOn).setAlpha(1f);
				try {
					if (!isIR)
						sendSerialData(prepareDataOnOf(deviceId, "01"));
					else {
						sendIRData("IR" + IrAdress.AIRCONDITIONER_ON);
					}
				} catch (DecoderException e1) {
					e1.printStackTrace();
				}
				isACOn = true;

				mSharedPreferences.edit().putBoolean("ACState" + deviceName, true).commit();
			} else if (isACOn) {
				disableDevices();
				findViewById(R.id.btnTurnOn).setAlpha(.5f);
				try {
					if (!isIR)
						sendSerialData(prepareDataOnOf(deviceId, "00"));
					else {
						sendIRData("IR" + IrAdress.AIRCONDITIONER_OFF);
					}
				} catch (DecoderException e1) {
					e1.printStackTrace();
				}
				isACOn = false;

				mSharedPreferences.edit().putBoolean("ACState" + deviceName, false).commit();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Dims all controls and makes every one but the power button unclickable, so power can still
	 * be toggled while the unit is off.
	 */
	public void disableDevices() {

		findViewById(R.id.btnTurnOn).setAlpha(.5f);

		findViewById(R.id.btnCool).setAlpha(.5f);
		findViewById(R.id.btnDry).setAlpha(.5f);
		findViewById(R.id.btnFanDegreeUp).setAlpha(.5f);
		findViewById(R.id.btnFanDegreeDown).setAlpha(.5f);
		findViewById(R.id.btnTempUp).setAlpha(.5f);
		findViewById(R.id.btnTempDown).setAlpha(.5f);
		findViewById(R.id.btnDry).setAlpha(.5f);
		findViewById(R.id.btnCool).setAlpha(.5f);
		findViewById(R.id.btnCool).setClickable(false);
		findViewById(R.id.btnDry).setClickable(false);
		findViewById(R.id.btnFanDegreeUp).setClickable(false);
		findViewById(R.id.btnFanDegreeDown).setClickable(false);
		findViewById(R.id.btnTempUp).setClickable(false);
		findViewById(R.id.btnTempDown).setClickable(false);
	}

	/**
	 * Makes the controls clickable again but leaves them all at half alpha, so the cool or dry
	 * highlight stays cleared until a press or a reply sets it.
	 */
	public void enableDevices() {
		findViewById(R.id.btnCool).setAlpha(.5f);
		findViewById(R.id.btnDry).setAlpha(.5f);
		findViewById(R.id.btnFanDegreeUp).setAlpha(.5f);
		findViewById(R.id.btnFanDegreeDown).setAlpha(.5f);
		findViewById(R.id.btnTempUp).setAlpha(.5f);
		findViewById(R.id.btnTempDown).setAlpha(.5f);
		findViewById(R.id.btnDry).setAlpha(.5f);
		findViewById(R.id.btnCool).setAlpha(.5f);
		findViewById(R.id.btnCool).setClickable(true);
		findViewById(R.id.btnDry).setClickable(true);
		findViewById(R.id.btnFanDegreeUp).setClickable(true);
		findViewById(R.id.btnFanDegreeDown).setClickable(true);
		findViewById(R.id.btnTempUp).setClickable(true);
		findViewById(R.id.btnTempDown).setClickable(true);
		findViewById(R.id.btnTurnOn).setClickable(true);
	}
	/**
	 * Highlights cool when isCool is true and dry when it is false, using the value loaded in
	 * onCreate.
	 */
	public void setCoolDry(){
		if(isCool){ 
			findViewById(R.id.btnDry).setAlpha(0.5f);
			findViewById(R.id.btnCool).setAlpha(1f);
		}
	else	{findViewById(R.id.btnDry).setAlpha(1f);
		findViewById(R.id.btnCool).setAlpha(0.5f);
} }

}
