/*
 * Writes one string into a given file on a background thread: the constructor stores the text, the
 * target file and the context, and doInBackground ensures the project directory exists, recreates
 * the file empty and passes the text to FileOperations.addLine. Errors are only printed, and the
 * task always returns null, so the caller gets no success result.
 */
package com.galvonor.vbusroomcontrollermobil.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileWriterTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private File mFile;
    private ProgressDialog progressDialog;

    private String data;

    public FileWriterTask(String str, Context context, File pFile) {
        data = str;
        this.context = context;
        this.mFile = pFile;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(Void... voids) {
        try {
            File yeni = new File(Utils.projectDirectoryPath);
            if (!yeni.exists()) {
                // mkdir creates only the last path element, so the parent directory must already
                // exist.
                yeni.mkdir();
            }
            // Always write into a freshly created, empty file
            if (!mFile.exists()) {
                try {
                    Log.e("yeniden oludturuluyor", "yeniden olu\ufffdturuluyor");
                    mFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mFile.delete();
                // An IOException here, unlike in the branch above, reaches the outer catch and
                // skips the write.
                mFile.createNewFile();
            }
            Log.e("yaz\ufffdl\ufffdyor", "yaz\ufffdl\ufffdyor");
            FileOperations.addLine(mFile, data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
