/*
 * Writes a given string to an already-connected socket on the AsyncTask background thread and
 * returns that same socket as the task result. A null or unconnected socket is skipped.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

public class TcpSenderTask extends AsyncTask<Void, String, Socket> {
    Socket socket;
    OutputStream outputStream;
    String data;

    public TcpSenderTask(Socket socket,String data) {
        this.socket = socket;
        this.data = data;

    }
    @Override
    protected Socket doInBackground(Void... voids) {

        if (socket!=null){
            if (socket.isConnected()) {
                try {

                    outputStream = socket.getOutputStream();
                    PrintStream output = new PrintStream(outputStream);
                    // PrintStream encodes with the platform default charset and does not throw on
                    // write errors, so only getOutputStream can reach the catch.
                    output.print(data);
                    output.flush();

                    Log.e("g\ufffdnderdim","g\ufffdnderdim");


                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return socket;
    }
}
