/*
 * Media control screen with two swipeable tabs, an image tab and a music tab, plus buttons and the
 * hardware volume keys that each send a named command to a music server. The server URL is built
 * in onCreate from the "local_ip" value saved by ConnectionSettingsActivity, on port 8080 with
 * path /music. Each command runs in a fresh SendMusicCommandTask, which POSTs "method=<command>"
 * off the UI thread. The returned status is not used by the screen.
 */
package com.galvonor.vbusroomcontrollermobil.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.galvonor.vbusroomcontrollermobil.R;
import com.galvonor.vbusroomcontrollermobil.fragments.ImageFragment;
import com.galvonor.vbusroomcontrollermobil.fragments.MusicFragment;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MultimediaActivity extends FragmentActivity {

    LinearLayout exoff, exon, play, pause, next, previous;
    Context _context;
    SharedPreferences pref_account;
    /**
     * onCreate replaces this value before any click or key handler can use it.
     */
    String url = "http://192.168.1.212:8080/music";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multimedia_main);

        pref_account = getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE); // 0 - for private mode

        url = pref_account.getString("local_ip", "192.168.1.69");
        url = "http://" + url + ":8080/music";

        Log.e("url", url);

        _context = this;

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        // Linking the tabs to the pager is posted to run as a later message on the UI thread
        // rather than inline in onCreate.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        exoff = findViewById(R.id.externalOFF);
        exon = findViewById(R.id.externalON);
        play = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);


        /************************************** External speaker buttons ********************************************/
        //Close external speaker
        exoff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new task is created for every click because an AsyncTask instance can execute
                // only once. The argument order, URL then command, matches params[0] and params[1]
                // in doInBackground.
                new SendMusicCommandTask().execute(url, "extspeakerclose");
            }
        });

        //Open external speaker
        exon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new SendMusicCommandTask().execute(url, "extspeakeropen");
            }
        });


        /**************************************** Player buttons ********************************************/
        //Play the music
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new SendMusicCommandTask().execute(url, "playlist");
            }
        });
        //Pause the music
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new SendMusicCommandTask().execute(url, "pause");
            }
        });
        //Next music
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new SendMusicCommandTask().execute(url, "next");

            }
        });
        //Previous music
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                new SendMusicCommandTask().execute(url, "previous");
            }
        });
    }

    /**
     * Volume keys are taken over for the music server. A command is sent only on ACTION_DOWN, so
     * holding a key sends one command per repeat. Both down and up events return true, so the
     * device's own volume does not change on this screen. All other keys go to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    new SendMusicCommandTask().execute(url, "volumeup");
                }

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    new SendMusicCommandTask().execute(url, "volumedown");

                }

                return true;
            default:
                return super.dispatchKeyEvent(event);
        }

    }

    /**
     * These are assigned in onCreate; the posted Runnable reads tabLayout and viewPager from these
     * fields.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * The order of addFragment calls sets the tab order: position 0 is the image tab and position
     * 1 the music tab.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ImageFragment(), getString(R.string.image));
        adapter.addFragment(new MusicFragment(), getString(R.string.music));


        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment grows together, so one
     * position indexes both. The pager asks getItem only when it needs a fragment for a position
     * it has not created yet.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /* Posts "method=<command>" to the music server URL */
    public class SendMusicCommandTask extends AsyncTask<String, String, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 when any exception is thrown before a response code is read.
            Integer result = 0;

            try {
                URL url = new URL(params[0]);
                String command = params[1]; //Parameter get's from execute

                Log.e("miyuzik", command);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod("POST");

                String charset = "UTF-8";
                // The command is URL-encoded as UTF-8 into a form body, for example "method=next".
                String query = String.format("method=" + "%s"
                        , URLEncoder.encode(command, charset));

                // The fixed length counts the bytes from getBytes with the platform default
                // charset, and PrintWriter writes with that same default. For the ASCII commands
                // used here this equals the character count: "method=volumeup" is 15 bytes.
                urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(query);
                out.close();

                // Reading the response code waits for the server's reply; 200 gives 1 and any
                // other status gives 0.
                if (urlConnection.getResponseCode() == 200) {
                    result = 1;
                } else {
                    result = 0;
                }
                urlConnection.disconnect();

            } catch (Exception e) {

                Log.d("MultimediaActivity", "" + e.getLocalizedMessage());
            }
            return result;
        }

        /**
         * Empty, so the result is never shown to the user.
         */
        @Override
        protected void onPostExecute(Integer result) {

        }

    }

}
