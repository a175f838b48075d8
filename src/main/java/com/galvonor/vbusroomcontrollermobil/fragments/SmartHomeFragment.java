/*
 * Loads a home-control project from the first ".vbus" file in the external "Galvonor/SmartHome"
 * folder and shows its rooms in a horizontal list, with one flipper page selected per room and
 * scene cards built from scene.txt. onCreateView registers the LAN and WAN receivers, parses the
 * project with getProjectFromKnx (which also sets isVbus), and lets VbusUtils or
 * RoomControllerUtils build the device pages and fill statusAndViews. Each receiver wraps its
 * broadcast string in a Message for the handler. The handler routes the string by prefix to a
 * status update or a project reload. The LANService is restarted on create, on resume, from the
 * connect button and from the settings dialog, following the stored "lan" and "wan" flags, and it
 * is stopped in onStop and onDestroy.
 */
package com.galvonor.vbusroomcontrollermobil.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.devsmart.android.ui.HorizontalListView;
import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.activities.ConnectionSettingsActivity;
import com.galvonor.vbusroomcontrollermobil.activities.MultimediaActivity;
import com.galvonor.vbusroomcontrollermobil.adapters.RoomListAdapter;
import com.galvonor.vbusroomcontrollermobil.adapters.SceneListAdapter;
import com.galvonor.vbusroomcontrollermobil.model.Address;
import com.galvonor.vbusroomcontrollermobil.model.Channel;
import com.galvonor.vbusroomcontrollermobil.model.Device;
import com.galvonor.vbusroomcontrollermobil.model.House;
import com.galvonor.vbusroomcontrollermobil.model.Room;
import com.galvonor.vbusroomcontrollermobil.model.StatusAndView;
import com.galvonor.vbusroomcontrollermobil.services.LANService;
import com.galvonor.vbusroomcontrollermobil.utils.FileOperations;
import com.galvonor.vbusroomcontrollermobil.utils.RoomControllerUtils;
import com.galvonor.vbusroomcontrollermobil.utils.Utils;
import com.galvonor.vbusroomcontrollermobil.utils.VbusUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;

public class SmartHomeFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener

{
	SceneListAdapter mSceneListAdapter;
	public HorizontalListView lvRooms;
	/**
	 * Lines of scene.txt as last read. A deletion removes the same lines here and in the file, so
	 * list indices keep matching file line numbers.
	 */
	public ArrayList<String> senaryolar;
	public LinearLayout llScenario;
	/**
	 * Filled by the setDevices helpers and read by the status checks in the handler. A project
	 * reload clears it.
	 */
	ArrayList<StatusAndView> statusAndViews = new ArrayList<StatusAndView>();
	int deviceCount = 0;
	int count = 0;
	public Button connect;
	Socket tcpSocket = null;
	Socket tcpSocketServer = null;
	DatagramSocket dsocket;
	ViewFlipper deviceFlipper;
	SharedPreferences prefStatus;
	SharedPreferences.Editor onofPrefEditor;
	int connectView = 0;
	TcpConnectionReceiverWAN tcp_wan;
	TcpConnectionReceiverLAN tcp_lan;
	private SharedPreferences prefsSocket;
	/**
	 * Set by getProjectFromKnx from the first line of the project file. It stays null until a file
	 * with at least one line is read, so it is only tested after a non-null House comes back.
	 */
	Boolean isVbus;
	Context mContext;
	Boolean service_wan, service_lan;
	SharedPreferences prefs;
	Intent intent_lanservice, intent_wanservice;
	Socket socket;
	ArrayList<Address> mAddress;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch swallows it, and any calls after the failing one in this block are
		// skipped.
		try
		{
			getActivity().unregisterReceiver(tcp_wan);
			getActivity().unregisterReceiver(tcp_lan);
			getActivity().stopService(intent_lanservice);
		}
		catch (IllegalArgumentException e)
		{

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// This "Status" preference file is handed to the setDevices helpers together with the
		// default preferences.
		prefStatus = getActivity().getSharedPreferences("Status", Context.MODE_PRIVATE);
		onofPrefEditor = prefStatus.edit();
		View view = inflater.inflate(R.layout.fragment_smarthome2, container, false);
		mContext = getActivity();
		llScenario = view.findViewById(R.id.ll_scenario);
		lvRooms = view.findViewById(R.id.lvRoom);
		deviceFlipper = view.findViewById(R.id.deviceFlipper);
		connect = view.findViewById(R.id.btnConnect);
		view.findViewById(R.id.btnSettings).setOnClickListener(this);
		view.findViewById(R.id.btnConnect).setOnClickListener(this);
		File dir = new File(Utils.projectDirectoryPath);
		if (!dir.exists())
		{
			dir.mkdir();
		}

		// Both receivers are registered before the project is parsed and before the service is
		// started, so replies arriving from then on reach the handler.
		tcp_wan = new TcpConnectionReceiverWAN();

		IntentFilter tcp_filter_wan = new IntentFilter();
		tcp_filter_wan.addAction("tcp_connection_wan");
		registerAppReceiver(tcp_wan, tcp_filter_wan);

		tcp_lan = new TcpConnectionReceiverLAN();

		IntentFilter tcp_filter_lan = new IntentFilter();
		tcp_filter_lan.addAction("tcp_connection_lan");
		registerAppReceiver(tcp_lan, tcp_filter_lan);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// A null House, from a missing folder, no ".vbus" file or an empty file, leaves the room
		// list, device pages and scene cards empty.
		House mHouse = getProjectFromKnx();
		if (mHouse != null)
		{
			
			// isVbus is set here because getProjectFromKnx returns a House only after it has read
			// the controller type.
			if (isVbus)
			{
				VbusUtils.setDevices(mHouse, deviceFlipper, getActivity(), statusAndViews, prefs, prefStatus);
			}
			else
			{
				RoomControllerUtils.setDevices(mHouse, deviceFlipper, getActivity(), statusAndViews, prefs, prefStatus);
			}
			getSceneFromTxt();
			RoomListAdapter mRoomListAdapter = new RoomListAdapter(getActivity(), mHouse.getRooms());
			lvRooms.setAdapter(mRoomListAdapter);

			lvRooms.setOnItemClickListener(this);
		}

		intent_lanservice = new Intent(mContext, LANService.class);

		service_wan = prefs.getBoolean("wan", false);
		service_lan = prefs.getBoolean("lan", false);

		// Stopping before starting makes the service run a fresh start rather than just receive
		// another start command, as long as nothing is bound to it.
		if (service_lan == true)
		{
			if (intent_lanservice != null)
			{
				getActivity().stopService(intent_lanservice);
				getActivity().startService(intent_lanservice);
			}
		}
		if (service_wan == true)
		{
			if (intent_wanservice != null)
			{
				getActivity().stopService(intent_wanservice);
				getActivity().startService(intent_wanservice);
			}
		}

		return view;
	}

	/**
	 * On Android 13 and later, RECEIVER_NOT_EXPORTED keeps the receiver from taking broadcasts
	 * from other apps. Older versions lack this overload, so they use the plain one.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			getActivity().registerReceiver(receiver, filter);
		}
	}

	/**
	 * Reads the "connection" flag from the "SocketConnection" preferences and picks the pressed or
	 * normal sync icon for the connect button.
	 */
	public void setConnectionState()
	{
		prefsSocket = getActivity().getSharedPreferences("SocketConnection", Context.MODE_PRIVATE);
		Boolean connection = prefsSocket.getBoolean("connection", false);
		if (connection == true)
		{
			Drawable image = getResources().getDrawable(R.drawable.senkronizepressed);
			// setCompoundDrawables draws with the bounds exactly as given, so without intrinsic
			// bounds the icon would have zero size.
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			connect.setCompoundDrawables(image, null, null, null);
		}
		else
		{
			Drawable image = getResources().getDrawable(R.drawable.senkronize);
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			connect.setCompoundDrawables(image, null, null, null);
		}

	}

	public House getProjectFromKnx()
	{
		// mkdir creates only the last directory level. If "Galvonor" is missing, nothing is
		// created, listFiles returns null and no house is loaded.
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Galvonor" + File.separator + "SmartHome");
		if (!dir.exists())
		{
			dir.mkdir();
		}
		// Only the first match is used, and listFiles gives no guaranteed order when several
		// ".vbus" files exist.
		FilenameFilter filter = new GenericExtFilter(".vbus");
		File[] fileList = dir.listFiles(filter);
		
		if (fileList != null && fileList.length > 0)
		{
			ArrayList<String> mArrayList = FileOperations.read(fileList[0]);
			if (mArrayList.size() == 0)
			{
				return null;
			}
			
			// The first line picks the format by its text between the first character and the
			// first "_". For example, "#rc_Flat" gives "rc", which means room-controller mode, and
			// "#Home_1" gives "Home", which means Vbus mode.
			String[] controllerCheckArray = mArrayList.get(0).substring(1).split("_");
			if ( controllerCheckArray[0].equals("rc"))
			{
				isVbus = false;
			}
			else
			{
				isVbus = true;
			}
			if (isVbus)
			{

				House house = new House();
				for (int i = 0; i < mArrayList.size(); i++)
				{
					String text = mArrayList.get(i);
					if (text.startsWith("#"))
					{
						// A "#" line names the house with its text up to the first "_". For
						// example, "#Home_1" gives "Home".
						house.setName(text.substring(1).split("_")[0]);
					}
					else if (text.startsWith("@") && !text.contains("_Favs_parking_"))
					{
						
						
						// Room lines have the form "@<number>_<name>". For example, "@3_Kitchen"
						// gives Room(3, "Kitchen", null). A non-numeric first field throws
						// NumberFormatException out of this method.
						String [] roomArray = text.substring(1).split("_");
						Room mRoom = new Room(Integer.parseInt(roomArray[0]), roomArray[1], null);
						house.addRoom(mRoom);
					}
					else if (text.startsWith("$"))
					{
						// The limit -1 keeps empty trailing fields, so field 5 exists even when
						// blank. For example, "$x_A_12_Lamp_1:2:_" splits into x, A, 12, Lamp,
						// "1:2:" and "".
						String[] deviceArray = text.substring(1).split("_", -1);
						// Field 4 lists channel numbers separated by colons. Continuing the
						// example, "1:2:" gives "1", "2" and "", so the Device is sized for 3
						// entries, but only channels 1 and 2 are added.
						String[] channelArray = deviceArray[4].split(":", -1);
						Device mDevice = new Device(deviceArray[3], deviceArray[1], Integer.parseInt(deviceArray[2]), channelArray.length);
						for (int j = 0; j < channelArray.length; j++)
						{
							if (!channelArray[j].equals(""))
							{
								Channel channel = new Channel(Integer.parseInt(channelArray[j]));
								mDevice.addChannel(channel);
							}
							 // A blank field 5 leaves the curtain time unset. Otherwise it is
							 // parsed as an integer.
							 if (!deviceArray[5].equals(""))
							 {
							 mDevice.setCurtainSecond(Integer.parseInt(deviceArray[5]));
							 }
						}
						
						// A device belongs to the most recent room line. Device lines before any
						// room are dropped.
						if (!house.getRooms().isEmpty())
							house.getRoomAt(house.getRooms().size() - 1).addDevice(mDevice);
					}
				}
				return house;
			}
			else if (fileList != null && fileList.length > 0)
			{
				House house = new House();
				for (int i = 0; i < mArrayList.size(); i++)
				{
					String text = mArrayList.get(i);
					if (text.startsWith("#"))
					{
						house.setName(text.substring(1).split("_")[0]);
					}
					else if (text.startsWith("@"))
					{
						// In room-controller files, everything after "@" is the room name,
						// underscores included.
						String roomName = text.substring(1);
						Room mRoom = new Room(roomName);
						house.addRoom(mRoom);
					}
					else if (text.startsWith("$"))
					{
						String[] deviceArray = text.substring(1).split("_", -1);
						Channel channel;
						// Field 3 picks the channel kind. 1 gives Channel(true, true, ...), 2
						// gives Channel(false, true, ...), and any other number gives a channel
						// with both flags false and empty fields. For example, "$a_b_c_2" gives
						// Channel(false, true, "a", "b", "c").
						if (Integer.parseInt(deviceArray[3]) == 1)
						{
							channel = new Channel(true, true, deviceArray[0], deviceArray[1], deviceArray[2]);
						}
						else if (Integer.parseInt(deviceArray[3]) == 2)
						{
							channel = new Channel(false, true, deviceArray[0], deviceArray[1], deviceArray[2]);
						}
						else
						{
							channel = new Channel(false, false, "", "", "");
						}
						if (!house.getRooms().isEmpty())
							house.getRoomAt(house.getRooms().size() - 1).addChannel(channel);
					}
				}
				return house;
			}
		}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch (parent.getId())
		{
			// Shows the flipper page at the clicked index. This expects the setDevices helpers to
			// add pages in the same order as mHouse.getRooms().
			case R.id.lvRoom:
				RoomListAdapter mAdapter = (RoomListAdapter) parent.getAdapter();
				mAdapter.setSelectedPosition(position);
				deviceFlipper.setDisplayedChild(position);
				break;
			case R.id.lvScene:
				SceneListAdapter sceneAdapter = (SceneListAdapter) parent.getAdapter();
				sceneAdapter.setSelectedPosition(position);
				break;
		}
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that constructs the fragment.
	 * Broadcast text is therefore handled there, where the views are touched.
	 */
	Handler handler = new Handler()
	{
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg)
		{
			// getString with a default returns "" both when the key is missing and when the
			// receiver stored a null extra, so the prefix tests below get a string.
			String gelen = msg.getData().getString("comingData", "");
			Log.e("wandan veya landan gelen", gelen);
			// An "f3" prefix marks a Vbus status line. If the status check throws, this message is
			// dropped silently.
			if (gelen.startsWith("f3"))
			{
				try
				{
					connect.setSelected(true);
					VbusUtils.CheckStatusForSwitchVbus(gelen, statusAndViews, SmartHomeFragment.this.getActivity(), prefs);
				}
				catch (Exception e)
				{
					return;
				}

			}
			else if (gelen.startsWith("f2"))
			{
				connect.setSelected(true);
				RoomControllerUtils.checkStatus(statusAndViews, gelen, prefs, getActivity());
			}
			else if (gelen.startsWith("getprojecttxt_ok"))
			{
				House mHouse = getProjectFromKnx();
				if (mHouse != null)
				{
					// The new project's pages replace the old ones, keeping rooms and pages in step.
					deviceFlipper.removeAllViews();
					statusAndViews.clear();
					// In this branch, scene cards are rebuilt only for Vbus projects.
					if (isVbus)
					{
						VbusUtils.setDevices(mHouse, deviceFlipper, getActivity(), statusAndViews, prefs, prefStatus);
						getSceneFromTxt();
					}
					else
					{
						RoomControllerUtils.setDevices(mHouse, deviceFlipper, getActivity(), statusAndViews, prefs, prefStatus);
					}
					RoomListAdapter mRoomListAdapter = new RoomListAdapter(getActivity(), mHouse.getRooms());
					lvRooms.setAdapter(mRoomListAdapter);
					lvRooms.setOnItemClickListener(SmartHomeFragment.this);
				}
			}
		}

	};

	/**
	 * Forwards the "data_lan" extra of each "tcp_connection_lan" broadcast to the handler under
	 * the key "comingData".
	 */
	public class TcpConnectionReceiverLAN extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log.e("tcp receiver", "tcp receiver");
			String response = intent.getStringExtra("data_lan");

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("comingData", response);
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	/**
	 * Does the same as the LAN receiver, but for the "data_wan" extra of "tcp_connection_wan"
	 * broadcasts.
	 */
	public class TcpConnectionReceiverWAN extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String response = intent.getStringExtra("data_wan");

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("comingData", response);
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The connect button rebuilds the scene cards from the file and restarts the service.
			case R.id.btnConnect:
				getSceneFromTxt();
				if (intent_lanservice != null)
				{
					mContext.stopService(intent_lanservice);
					mContext.startService(intent_lanservice);
				}
				if (intent_wanservice != null)
				{
					mContext.stopService(intent_wanservice);
					mContext.startService(intent_wanservice);
				}
				break;
			case R.id.btnSettings:
				PickOptionDialog mPick = new PickOptionDialog(mContext);
				mPick.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Accepts names ending in the given suffix. The match is case-sensitive, so "home.VBUS" is not
	 * accepted.
	 */
	public class GenericExtFilter implements FilenameFilter
	{

		private String extension;

		public GenericExtFilter(String extension)
		{
			this.extension = extension;
		}

		@Override
		public boolean accept(File dir, String name)
		{
			return (name.endsWith(extension));
		}

	}

	/**
	 * Full-screen settings dialog using the AppTheme style. It reads and writes the fragment's
	 * default preferences.
	 */
	public class SettingsDialog extends Dialog implements View.OnClickListener
	{

		public SettingsDialog(Context context)
		{
			super(context, R.style.AppTheme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_settings);
			findViewById(R.id.btnConnectionSettings).setOnClickListener(this);
			findViewById(R.id.btnDownload).setOnClickListener(this);
			findViewById(R.id.btn_lan_service).setOnClickListener(this);
			findViewById(R.id.btn_wan_service).setOnClickListener(this);
			// These locals shadow the fragment fields. If both flags are true, the LAN button ends
			// up selected because that check runs last.
			Boolean service_wan = prefs.getBoolean("wan", false);
			Boolean service_lan = prefs.getBoolean("lan", false);

			if (service_wan == true)
			{
				findViewById(R.id.btn_lan_service).setSelected(false);
				findViewById(R.id.btn_wan_service).setSelected(true);
			}
			if (service_lan == true)
			{
				findViewById(R.id.btn_lan_service).setSelected(true);
				findViewById(R.id.btn_wan_service).setSelected(false);
			}

		}

		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
				case R.id.btnConnectionSettings:
					Intent intentConnectionSettings = new Intent(mContext, ConnectionSettingsActivity.class);
					startActivity(intentConnectionSettings);
					break;
				// Asks the LAN side, through a "LanSender" broadcast, for the project text. The
				// handler reloads the project when "getprojecttxt_ok" comes back.
				case R.id.btnDownload:
					Intent i = new Intent();
					i.putExtra("data", "getprojecttxt");
					i.setAction("LanSender");
					mContext.sendBroadcast(i);

					dismiss();

					break;
				// The LAN and WAN buttons act as a pair: selecting one deselects the other, and
				// the stored flags are set the same way.
				case R.id.btn_lan_service:
					v.setSelected(true);
					findViewById(R.id.btn_wan_service).setSelected(false);

					if (intent_lanservice != null)
					{
						getActivity().stopService(intent_lanservice);
						getActivity().startService(intent_lanservice);
					}
					else
					{
						intent_lanservice = new Intent(mContext, LANService.class);
						getActivity().startService(intent_lanservice);
					}
					// commit writes synchronously, so the onResume that follows reads the new
					// flags.
					prefs.edit().putBoolean("wan", false).commit();

					prefs.edit().putBoolean("lan", true).commit();

					break;
				// Both choices restart the same LANService intent. Only the stored flags differ.
				case R.id.btn_wan_service:
					v.setSelected(true);
					findViewById(R.id.btn_lan_service).setSelected(false);

					prefs.edit().putBoolean("lan", false).commit();
					prefs.edit().putBoolean("wan", true).commit();

					if (intent_lanservice != null)
					{
						getActivity().stopService(intent_lanservice);
						getActivity().startService(intent_lanservice);
					}
					else
					{
						intent_lanservice = new Intent(mContext, LANService.class);
						getActivity().startService(intent_lanservice);
					}

					break;
			}

		}

	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The LAN service stops with the fragment. onResume restarts it from the stored "lan" and
		// "wan" flags.
		getActivity().stopService(intent_lanservice);
		// Clears the selected state that the handler sets on each status line.
		connect.setSelected(false);
		Log.e("STOP", "STOP");
	}

	/**
	 * Small chooser shown from the settings button. Its own mContext shadows the fragment's field
	 * and holds the context passed in.
	 */
	public class PickOptionDialog extends Dialog implements View.OnClickListener
	{
		Button multimedia;
		Button settings;
		Context mContext;

		public PickOptionDialog(Context context)
		{
			super(context);
			mContext = context;

		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				// The multimedia button opens MultimediaActivity, and the settings button opens
				// SettingsDialog.
				case R.id.btn_remove_scene:
					Intent intent = new Intent(getActivity(), MultimediaActivity.class);
					startActivity(intent);
					dismiss();
					break;
				case R.id.btn_modify_scene:

					SettingsDialog mSettings = new SettingsDialog(mContext);
					mSettings.show();
					dismiss();
					break;
			}
		}

		/**
		 * Builds the chooser without a title and wires both buttons to onClick.
		 */
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_option);
			multimedia = findViewById(R.id.btn_remove_scene);
			settings = findViewById(R.id.btn_modify_scene);
			multimedia.setOnClickListener(this);
			settings.setOnClickListener(this);

		}
	}

	/*
	 * Bu fonksiyon, txt formatındaki senaryoları okuyup linearLayout üzerine
	 * yerleştirecek. Yerleştirdiği viewlere de senaryonun komutlarını birer
	 * birer gönderecek eventListenerlar koyacak.
	 */
	public void getSceneFromTxt()
	{
		// Clearing first keeps repeated calls from adding duplicate cards.
		llScenario.removeAllViews();
		File root = new File(Environment.getExternalStorageDirectory(), "Galvonor" + File.separator + "SmartHome");
		final File gpxfile = new File(root, "scene.txt");
		// Each "***" line starts a scene, and the lines up to the next header are its commands.
		// For example, "***Evening", "cmdA", "cmdB", "***Off", "cmdC" gives an Evening card that
		// sends cmdA then cmdB, and an Off card that sends cmdC. Lines before the first header are
		// ignored.
		senaryolar = FileOperations.read(gpxfile);

		Log.i("okunanSenaryosay\ufffds\ufffd", "" + senaryolar.size());

		for (int j = 0; j < senaryolar.size(); j++)
		{

			if (senaryolar.get(j).startsWith("***"))
			{
				final View card_scenario = View.inflate(getActivity(), R.layout.device_scenario, null);
				final TextView tv_scenario_name = card_scenario.findViewById(R.id.tv_scenario_name);
				llScenario.addView(card_scenario);
				tv_scenario_name.setText(senaryolar.get(j).substring(3));
				// The tag holds the scene name without "***". The delete dialog uses it to find
				// the header line again.
				card_scenario.setTag(senaryolar.get(j).substring(3));
				// Commands are copied when the card is built. Later changes to the file reach the
				// card only after the cards are rebuilt.
				final ArrayList<String> commandList = new ArrayList<String>();

				for (int i = j + 1; i < senaryolar.size() && !senaryolar.get(i).startsWith("***"); i++)
				{
					commandList.add(senaryolar.get(i));
				}

				card_scenario.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The commands go out on a new thread, so the pauses between them do not
						// block the screen. A second tap starts another thread alongside the
						// first.
						new Thread()
						{
							public void run()
							{
								for (int i = 0; i < commandList.size(); i++)
								{
									VbusUtils.sendSerialData(commandList.get(i), getActivity());
									try
									{
										// Waits 500 ms between commands. Three commands therefore
										// take about one second of gaps.
										sleep(500);
									}
									catch (InterruptedException e)
									{
										e.printStackTrace();
									}

								}
							};
						}.start();
					}
				});

				// A long press asks for confirmation before deleting this scene from the file and
				// from senaryolar. Returning true keeps the press from also firing the tap.
				card_scenario.setOnLongClickListener(new View.OnLongClickListener()
				{

					@Override
					public boolean onLongClick(final View v)
					{
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
						{
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE:
										for (int i = 0; i < senaryolar.size(); i++)
										{
											// The header must match the tag whole, so "Night" leaves
											// "***Good Night". The cards on screen are not rebuilt
											// after a deletion.
											if (senaryolar.get(i).equals("***" + v.getTag().toString()))
											{

												if (senaryolar.get(i).startsWith("***") && !senaryolar.get(i).contains(v.getTag().toString()))
												{
													break;
												}
												// The header goes with its command lines, up to the next
												// header, and the list follows the file, so its indices
												// stay right for the next deletion.
												do
												{
													// The file line and the list entry at index i are
													// removed together. Both shrink, so i then points at
													// the next line in each.
													FileOperations.removeLine(gpxfile, i);
													senaryolar.remove(i);
												}
												while (i < senaryolar.size() && !senaryolar.get(i).startsWith("***"));
												break;
											}

										}// senaryo silme for

										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// No button clicked
										break;
								}
							}
						};

						// Uses the activity for the dialog, since the fragment is not a Context.
						AlertDialog.Builder builder = new AlertDialog.Builder(SmartHomeFragment.this.getActivity());
						builder.setMessage("Are you sure to delete scenario?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
						Log.e("view tag\ufffd", v.getTag().toString());
						return true;
					}
				});

			}// if end
		}// for end
		super.onResume();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The flags are read again, since the settings dialog may have changed them.
		service_wan = prefs.getBoolean("wan", false);
		service_lan = prefs.getBoolean("lan", false);
		// Restarts the service if either flag is set. With neither flag set, the service stopped
		// in onStop stays stopped.
		if (service_lan == true)
		{
			if (intent_lanservice != null)
			{
				getActivity().stopService(intent_lanservice);
				getActivity().startService(intent_lanservice);
			}
		}
		if (service_wan == true)
		{
			if (intent_lanservice != null)
			{
				getActivity().stopService(intent_lanservice);
				getActivity().startService(intent_lanservice);
			}
		}
	}
}
