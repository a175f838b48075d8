/*
 * Runs as an unbound Android service that keeps a raw TCP socket to a controller and sends HTTP
 * GET requests to the same host on a second port. onCreate reads the host, ports and credentials
 * from the "settings" preferences, picking the remote or local IP by the "wan" flag. It then opens
 * the socket in an AsyncTask and starts a 100 ms timer that polls the socket. Incoming text goes
 * through a Handler, which rebroadcasts it as "tcp_connection_lan" or writes scene data to a file.
 * "LanSender" broadcasts become HTTP requests through LanReceiver. The socket field is shared by
 * the timer thread, the task and sendsenkron; onDestroy closes it and stops the timers and the
 * task.
 */
package com.galvonor.vbusroomcontrollermobil.services;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galvonor.vbusroomcontrollermobil.utils.FileWriterTask;
import com.galvonor.vbusroomcontrollermobil.utils.Utils;
import com.galvonor.vbusroomcontrollermobil.utils.VolleySingleton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

public class LANService extends Service{


    private SharedPreferences settingsSharedPreferences;
    /**
     * sendsenkron builds each outgoing frame as username@password_data from these two separators.
     */
    private static String AUTHENTICATION_SEPERATOR = "@";
    private static String DATA_SEPERATOR = "_";
    RequestQueue queue;
    byte [] buffer;
    ByteArrayOutputStream byteArrayOutputStream;
    InputStream inputStream;
    private LanReceiver lan_receiver;
    private BufferedReader in;
    private BufferedWriter out;
    private Socket socket;
    private Boolean stopped = false;
    public String username;
    public String password;
    TcpClientConnection tcp;
    SharedPreferences prefs;
    public Boolean service_wan;
    /**
     * The TCP port. onCreate takes it from the "port" setting in WAN mode and resets it to 6666 in
     * LAN mode.
     */
    int local_port = 6666;
    String ipAddress;
    /**
     * port2 is the HTTP port used by LanReceiver; port is parsed into local_port only in WAN mode.
     */
    String port,port2;
    ProgressDialog progressDialog;
    private Timer timer_check_data = new Timer();
    private Timer timer_check_connection  = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("lan ac\ufffdld\ufffd", "lan ac\ufffdld\ufffd");
        lan_receiver = new LanReceiver();
        IntentFilter tcp_filter_lan = new IntentFilter();
        tcp_filter_lan.addAction("LanSender");
        // RECEIVER_NOT_EXPORTED limits the commands to broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(lan_receiver, tcp_filter_lan, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(lan_receiver, tcp_filter_lan);
        }
        // A single request queue serves every HTTP request that LanReceiver issues.
        queue = VolleySingleton.getInstance(LANService.this).getRequestQueue();
        settingsSharedPreferences = getSharedPreferences("settings", 0);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        port = settingsSharedPreferences.getString("port", "6666");
        port2 = settingsSharedPreferences.getString("port2", "6680");
        username = settingsSharedPreferences.getString("username", "demo_user");
        password = settingsSharedPreferences.getString("password", "PASSWORD_PLACEHOLDER");
        service_wan = prefs.getBoolean("wan", false);
        // Example: with wan true and port "7000", the socket uses 7000 and remote_ip. With wan
        // false, it uses 6666 and 6680 with local_ip, whatever ports are saved. A non-numeric port
        // makes parseInt throw NumberFormatException.
        if (service_wan) {
            local_port = Integer.parseInt(port);
            ipAddress = settingsSharedPreferences.getString("remote_ip", "192.168.1.69");
        } else {
            local_port = 6666;
            port2 = "6680";
            ipAddress = settingsSharedPreferences.getString("local_ip", "192.168.1.69");
        }
        // The first poll runs after 100 ms and then every 100 ms on the Timer's own thread, so
        // socket reads stay off the main thread.
        timer_check_data.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        checkdataisready();
                    }
                }, 100, 100);
        // The task's constructor sets the shared socket to null, so polling and sending skip it
        // until the connection succeeds.
        tcp = new TcpClientConnection(getApplicationContext());
        tcp.execute();
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the service. It forwards the "data" boolean (false if missing) as conn_status.
     */
    Handler connectionHandler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            Boolean conn_status = msg.getData().getBoolean("data", false);
            Intent i = new Intent();
            i.putExtra("conn_status", conn_status);
            i.setAction("tcp_connection_lan");
            sendBroadcast(i);
        }
    };
    /**
     * The checks run in order: text containing "STATUS" is broadcast even if it also contains
     * "***". Text containing "***" is written to the scene file. Text starting with f3, f2 or fe
     * is broadcast. Anything else, including an empty string, is dropped.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("comingData", "");
            if (data.contains("STATUS")) {
                Intent i = new Intent();
                i.putExtra("data_lan", data);
                i.setAction("tcp_connection_lan");
                sendBroadcast(i);
            } else if (data.contains("***")) {
                // The scene file write starts from a new thread so the handler's thread is not
                // held.
                new Thread(new Runnable() {
                    public void run() {
                        Log.e("senaryo dosyas\ufffd geldi", "senaryo dosyas\ufffd geldi");
                            File mFile = new File(Utils.sceneFilePath);
                        new FileWriterTask(data,getApplicationContext(),mFile).execute();
                    }
                }).start();
            } else if (data.startsWith("f3") || data.startsWith("f2")
                    || data.startsWith("fe")) {
                Intent i = new Intent();
                i.putExtra("data_lan", data);
                i.setAction("tcp_connection_lan");
                sendBroadcast(i);
            }
        }
    };

    /**
     * Reads only when available() is above zero, so the timer thread does not block on an idle
     * socket.
     */
    private void checkdataisready() {
        try {
            if (socket != null) {
                inputStream = socket.getInputStream();
                if (inputStream.available() > 0) {
                    String response = "";
                    byteArrayOutputStream = new ByteArrayOutputStream(5*1024);
                    buffer=new byte[5*1024];
                    int bytesRead;
                    // The break limits each tick to one read of at most 5120 bytes. Example: a
                    // 7000-byte message reaches the handler as a 5120-byte part and then a
                    // 1880-byte part on a later tick, and each part is matched separately.
                    while ((bytesRead = inputStream.read(buffer)) != -1){
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                        // The bytes are decoded as UTF-8. If read returns -1, response stays ""
                        // and the handler ignores it.
                        response = response + byteArrayOutputStream.toString("UTF-8");
                        Log.e("response", response);
                        break;
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("comingData", response);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call wraps the socket's output stream in a new writer and flushes at once, so the frame
     * goes out immediately.
     */
    private void sendsenkron(String data) {
        try {
            if (socket != null){
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                out.write(username + AUTHENTICATION_SEPERATOR + password + DATA_SEPERATOR + data);
                out.flush();
                Log.e("GIDEN DATA LAN>>>", username + AUTHENTICATION_SEPERATOR + "****" + DATA_SEPERATOR + data);
            }else{
                Log.e("lanservice","socket yok olusturuluor");
                tcp = new TcpClientConnection(getApplicationContext());
                tcp.execute();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregistering the receiver first stops new commands from arriving while the socket is being
     * closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("lan kapand\ufffd", "lan kapand\ufffd");
        unregisterReceiver(lan_receiver);
        stopped = true;
        try {
            if (socket != null) {
                // Closing the socket makes any read still running on the timer thread fail with an
                // IOException, which is caught and printed.
                socket.setSoTimeout(1 * 1000);
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (timer_check_data != null) {
            timer_check_data.cancel();
        }
        if (timer_check_connection != null) {
            timer_check_connection.cancel();
        }
        if (tcp != null){
            // cancel(true) interrupts the task if it is still waiting in the Socket constructor.
            tcp.cancel(true);
        }
    }
    /**
     * Connects in the background and stores the result in the service's shared socket field, not
     * in the returned value. Its own in and out fields are separate from the service's.
     */
    private class TcpClientConnection extends AsyncTask<String, Void, Socket> {

        private BufferedReader in;
        private Context context;
        private BufferedWriter out;
        private String answer;

        public TcpClientConnection(Context context) {
            this.context = context;
            socket = null;
            in = null;
            out = null;
        }
        @Override
        protected Socket doInBackground(String... params) {
            try {
                Log.e("BA\ufffdLANIYOR", "BA\ufffdLANIYOR");
                Log.e("PORT",""+local_port);
                Log.e("IP",""+ipAddress);
                // Blocks until the connection is made or fails.
                socket = new Socket(ipAddress, local_port);
                out = new BufferedWriter(new OutputStreamWriter(
                        socket.getOutputStream()));
                in = new BufferedReader(new InputStreamReader(
                        socket.getInputStream()));
                // The first frame sent on a new connection is "CONNECTED", prefixed with the
                // credentials.
                sendsenkron("CONNECTED");
                Log.e("BA\ufffdLANDI", "BA\ufffdLANDI");
            } catch (IOException e) {
                e.printStackTrace();
                // On failure, any partly opened socket is closed and the field reset to null, so
                // the next sendsenkron call tries to connect again.
                if (socket != null){
                    try {
                        socket.close();
                        socket = null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return socket;
        }
        @Override
        protected void onPostExecute(Socket socket) {

        }
    }

    // LAN da gönderim yapmak için
    public class LanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            // The intent must carry a "data" string extra; without it, equals is called on null
            // and throws a NullPointerException.
            if (data.equals("getprojecttxt")) {
                // Example: with port2 "6680" the request goes to the host's port 6680 with no
                // query string.
                String url = "http://" + ipAddress + ":" + port2;
                 StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
            new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.contains("vbusscene")) {
                    Log.e("LanService","Vbus Senaryo Dosyas\ufffd Gedi.");
                    // Split with limit -1, "AvbussceneB" gives [A, B], so A goes to the knx file
                    // and B to the scene file. "Avbusscene" gives [A, ""], so index 1 still
                    // exists. Text after a second marker is not written.
                    String[] responseArray = response.split("vbusscene", -1);
                    File mFile = new File(Utils.knxFilePath);
                    new FileWriterTask(responseArray[0],getApplicationContext(),mFile).execute();
                    File mFileTxt = new File(Utils.sceneFilePath);
                    new FileWriterTask(responseArray[1],getApplicationContext(),mFileTxt).execute();
                    // Waits 500 ms on the thread delivering the response before broadcasting
                    // getprojecttxt_ok.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    Intent i = new Intent();
                    i.putExtra("data_lan", "getprojecttxt_ok");
                    i.setAction("tcp_connection_lan");
                    sendBroadcast(i);
                    // Prints at most the first 100 characters of the response.
                    System.out.println(response.substring(0,Math.min(100,response.length())));
                } else {
                    File mFile = new File(Utils.knxFilePath);
                    new FileWriterTask(response,getApplicationContext(),mFile).execute();

                    // Without the marker, the whole response goes to the knx file.
                    // getprojecttxt_ok is sent from onFinish after 700 ms; with a 700 ms interval,
                    // onTick does nothing.
                    new CountDownTimer(700, 700) {
                        public void onTick(long millisUntilFinished) {
                        }
                        public void onFinish() {
                            Intent i = new Intent();
                            i.putExtra("data_lan", "getprojecttxt_ok");
                            i.setAction("tcp_connection_lan");
                            sendBroadcast(i);
                        }
                    }.start();

                }

            }
        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("Error");
                    error.printStackTrace();
                }
            });
                queue.add(stringRequest);

            } else {
                // Every other command is appended to the query as-is. Example: data "abc" requests
                // the host at port2 with ?param=abc. The response body is ignored.
                String url = "http://" + ipAddress + ":" + port2 + "?param="+ data;
                Log.e("url","http://" + ipAddress + ":" + port2 + "?param=" + data);
                StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only printed, and no broadcast tells listeners the command
                        // was not delivered.
                        System.out.println("Error");
                        error.printStackTrace();
                    }
                });
                queue.add(stringRequest);
            }
        }
    }
}
