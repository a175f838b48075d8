/*
 * Edits the connection settings kept in the "settings" preferences: onCreate loads each saved
 * value into its field and draws the saved values as a QR code on the scan button. Save writes
 * back only the non-empty fields and closes the screen. A scanned QR code fills the fields from
 * the same underscore-joined layout that generateQRCode encodes. Scanning only fills the fields,
 * so nothing is stored until Save is pressed.
 */
package com.galvonor.vbusroomcontrollermobil.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galvonor.vbusroomcontrollermobil.R;

public class ConnectionSettingsActivity extends Activity implements View.OnClickListener {

    EditText edtlocalip, edtremoteip, edtport, edtport2, edtusername, edtpassword;
    SharedPreferences pref_account;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_settings);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btnQRCode).setOnClickListener(this);

        edtlocalip = findViewById(R.id.edtLocalIP);
        edtremoteip = findViewById(R.id.edtRemoteIP);
        edtport2 = findViewById(R.id.edtPort2);
        edtport = findViewById(R.id.edtPort);
        edtusername = findViewById(R.id.edtUserName);
        edtpassword = findViewById(R.id.edtPassword);


        // The same "settings" file is read by MultimediaActivity, which builds its server URL from
        // "local_ip".
        pref_account = getSharedPreferences("settings",Context.MODE_PRIVATE);

        edtlocalip.setText(pref_account.getString("local_ip", ""));
        edtremoteip.setText(pref_account.getString("remote_ip", ""));
        edtport.setText(pref_account.getString("port", ""));
        // Unlike the other keys, port2 falls back to "6680" when it has never been saved.
        edtport2.setText(pref_account.getString("port2", "6680"));
        edtusername.setText(pref_account.getString("username", ""));
        edtpassword.setText(pref_account.getString("password", ""));

        // Joins five values with "_" in this order, for example "a_b_c_d_e"; port2 is not
        // included. onActivityResult relies on this order when it splits a scanned code back into
        // fields.
        generateQRCode(
                pref_account.getString("local_ip", "") + "_" +
                pref_account.getString("remote_ip", "") + "_" +
                pref_account.getString("port", "") + "_" +
                pref_account.getString("username", "") + "_" +
                pref_account.getString("password", "")
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // The scan goes to an external scanner app through its action intent. If no app
            // handles that action, startActivityForResult throws, and the catch opens the
            // scanner's store listing instead. Request code 0 is the value onActivityResult
            // checks.
            case R.id.btnQRCode:
                try {
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent);
                }
                break;

            case R.id.btn_save:


                // Each field is stored only when non-empty, so clearing a field keeps the
                // previously saved value rather than erasing it. Each key is committed
                // synchronously in its own edit.
                if(edtlocalip.getText().toString().equals("")!=true)
                {

                    pref_account.edit()
                            .putString("local_ip", edtlocalip.getText().toString())
                            .commit();
                }

                if(edtremoteip.getText().toString().equals("")!=true)
                {

                    pref_account.edit()
                            .putString("remote_ip", edtremoteip.getText().toString())
                            .commit();
                }

                if(edtport.getText().toString().equals("")!=true)
                {

                    pref_account.edit()
                            .putString("port", edtport.getText().toString())
                            .commit();
                }

                if(edtport2.getText().toString().equals("")!=true) {

                    pref_account.edit()
                            .putString("port2", edtport2.getText().toString())
                            .commit();
                }

                if(edtusername.getText().toString().equals("") != true) {

                    pref_account.edit()
                            .putString("username", edtusername.getText().toString())
                            .commit();
                }

                if(edtpassword.getText().toString().equals("") != true) {

                    pref_account.edit()
                            .putString("password", edtpassword.getText().toString())
                            .commit();
                }

                finish();

                break;

            default:
                break;
        }
    }

    /**
     * Encodes content at a requested 100x100 size, then reads the width and height back from the
     * matrix rather than assuming 100. Each module is copied into an RGB_565 bitmap, black where
     * it is set and white elsewhere, and the bitmap becomes the QR button's left drawable. On
     * WriterException the trace is printed and the button keeps its current drawable.
     */
    public void generateQRCode(String content) {
        QRCodeWriter writer = new QRCodeWriter();

        try {
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 100, 100);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }


            Drawable d = new BitmapDrawable(getResources(), bmp);
            Button btnQRcode = findViewById(R.id.btnQRCode);
            btnQRcode.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        }
        catch(WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // split drops trailing empty strings, so "a_b_c_d_" gives four parts and is
                // ignored, while "_b_c_d_e" gives five with an empty first part.
                String msg = data.getStringExtra("SCAN_RESULT");
                String[] arr = msg.split("_");

                // Any count other than five leaves every field unchanged; "a_b_c" gives three
                // parts and fills nothing. port2 is never touched by a scan.
                if(arr.length == 5) {

                    edtlocalip.setText(arr[0]);
                    edtremoteip.setText(arr[1]);
                    edtport.setText(arr[2]);
                    edtusername.setText(arr[3]);
                    edtpassword.setText(arr[4]);
                }
            }
        }
    }
}
