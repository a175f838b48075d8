/*
 * Sends the REQUEST_RECEIVE_KNX request over an already-open socket on the AsyncTask background
 * thread, and prepares a buffered reader on the socket's input stream. Nothing happens when the
 * socket is null or not connected. Failures are only printed, and the task always yields null.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * The socket is neither opened nor closed here; whoever passes it in keeps it.
 */
public class TcpReceiveFileSenderTask  extends AsyncTask<Void,Void,Void> {
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String answer;
    private BufferedReader in;
    private ProgressDialog progressDialog;
    private Context mContext;

    public TcpReceiveFileSenderTask(Context mContext , Socket socket){
        this.socket=socket;
        this.mContext =mContext;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (socket!=null){
            if (socket.isConnected()) {
                try {

                    // getInputStream and getOutputStream are the calls here that can throw
                    // IOException; PrintStream records write errors instead of throwing them.
                    inputStream = socket.getInputStream();
                    in = new BufferedReader(new InputStreamReader(inputStream));



                    outputStream = socket.getOutputStream();
                    PrintStream output = new PrintStream(outputStream);
                    // The request is sent as is, with no line terminator.
                    output.print(Utils.REQUEST_RECEIVE_KNX);
                    output.flush();

                    Log.e("g\ufffdnderdim","g\ufffdnderdim");


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }
}
