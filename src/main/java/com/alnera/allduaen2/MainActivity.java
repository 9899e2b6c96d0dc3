/*
 * Shows every dua of one subcategory, whose id, name and title arrive as intent extras. It opens
 * the bundled SQLite database, queries the duas linked to that subcategory, copies each row into a
 * string map in all_data and hands that list to imageAdapter page 3. Taps on a row's buttons come
 * back through onButtonClickListner. Settings opens a text-size picker and redraws on success,
 * share builds a plain-text summary, and audio either downloads the file through AsynDownload or
 * plays the stored copy. The "audioPlaying" preference and the adapter's selected index keep the
 * row icons in step with the single MediaPlayer. Both the toolbar up button and the back key ask
 * for confirmation before finishing.
 */
package com.alnera.allduaen2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cynocraft.utils.AsynDownload;
import com.cynocraft.utils.NetInfo;
import com.cynocraft.utils.print;
import com.cynocraft.view.AlertMessage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.levelsheet.GenerateRandom;
import com.levelsheet.Levelseet;
import com.alnera.EventListener.Event;
import com.alnera.EventListener.OnEventListener;
import com.alnera.adapter.imageAdapter;
import com.sqldb.DatabaseHelper;
import com.sqldb.PMSharedPrefUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements imageAdapter.customButtonListener, AsynDownload.customDownloadListener {

    private LinearLayout add_lay;
    private ListView listView;
    /**
     * Kept as a field so that databaseClose can close it when the activity is destroyed.
     */
    private Cursor cursor;
    public DatabaseHelper myDbHelper;
    private Context con;
    /**
     * The adapter receives this same list, so the position the adapter reports indexes straight
     * into it.
     */
    private ArrayList<HashMap<String, String>> all_data;
    imageAdapter adapter_search;
    private applicationClass admobApp;
    private AsynDownload audioDownload;
    /**
     * Holds at most one player. playerStart releases the previous one before creating the next,
     * and an idle instance stands in whenever no file is loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Used as the dialog title, as the share heading and as the title of alert messages. It stays
     * null when the activity starts without extras.
     */
    private String subTitle_;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.dua_desc_class);
        android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
        android.os.StrictMode.setThreadPolicy(policy);
        con = MainActivity.this;

        listView = findViewById(R.id.list_data_desc);
        add_lay = findViewById(R.id.layout_adview);
        all_data = new ArrayList<HashMap<String, String>>();
        admobApp = (applicationClass) getApplication();
        audioDownload = new AsynDownload();
        audioDownload.setCustomDownloadListner(this);
        mediaPlayer = new MediaPlayer();
        all_data.clear();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alartboxBackBtn(subTitle_, "Are You Want To Exit?");
            }
        });
        final TextView subTitleView = findViewById(R.id.subTitle);

        // The banner is added and loaded only when the device is online. Otherwise its container
        // is hidden so that it takes no space.
        if (NetInfo.isOnline(con)) {
            add_lay.setVisibility(View.VISIBLE);
            final AdView adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.add_banner));
            add_lay.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.testDevice))
                    .build();
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(adRequest);
        } else {
            add_lay.setVisibility(View.GONE);
        }
        Bundle extras = getIntent().getExtras();
        // The database must be open before QueryExecute runs. Without extras no query runs, and
        // the list is left without an adapter.
        databaseOpen();
        if (extras != null) {
            int id = extras.getInt("id", 0);
            subTitle_ = extras.getString("name");
            String title = extras.getString("title");
            subTitleView.setText(subTitle_);
            QueryExecute(id);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records whether the screen is paused, presumably for code elsewhere. The player is also
        // paused here so that audio does not keep playing off screen.
        PMSharedPrefUtil.setSetting(con, "activityPause", true);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        System.gc();
    }

    @Override
    protected void onResume() {
        PMSharedPrefUtil.setSetting(con, "activityPause", false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseClose();
        try {
            mediaPlayer.release();
        } catch (Exception e) {
        }
        // Clears the flag so that a later screen does not show a pause icon for audio that stopped
        // with this player.
        PMSharedPrefUtil.setSetting(con.getApplicationContext(), "audioPlaying", false);
        exit();
        System.gc();
    }

    public void exit() {
        finish();
    }

    public void databaseOpen() {
        myDbHelper = new DatabaseHelper(this);
        try {
            // Any failure to create the database is rethrown as an Error, which ends the app
            // instead of continuing without data.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        myDbHelper.openDataBase();
    }

    public void databaseClose() {
        if (cursor != null) {
            cursor.close();
        }
        myDbHelper.close();
    }

    public void QueryExecute(int ID) {
        // The column aliases match the map keys that Cursorcalculation writes and the adapter
        // reads. GROUP BY duaID collapses duplicate links, so each dua appears once, in ascending
        // id order. ID is an int, so only a number is spliced into the text.
        String query = "select duaID as duaID,dua as aracik,transliteration as trans,en_meaning as meaning, en_reference as referance,audio as audio from AllDua Where duaID IN (select duaID from SubCategoryToDuaID where subCatID = "
                + ID + ") group by duaID order by duaID ASC";
        print.message("query" + query);
        cursor = myDbHelper.query(query);
        try {
            // Any exception while reading rows is dropped. showData_listView_category is then not
            // reached, and the list stays without an adapter.
            Cursorcalculation(cursor);
        } catch (Exception ex) {
        }
    }

    public void Cursorcalculation(Cursor cur) {
        if (cur != null) {
            // On an empty cursor moveToFirst fails and isFirst is false, so no rows are added, but
            // the adapter is still set and shows an empty list.
            cur.moveToFirst();
            if (cur.isFirst()) {
                do {
                    HashMap<String, String> mSet = new HashMap<String, String>();
                    // Prefixing with "" turns a NULL column into the text "null". The adapter and
                    // the share builder both treat that as empty through isEmptyString.
                    mSet.put("duaID", "" + cur.getString(cur.getColumnIndex("duaID")));
                    mSet.put("aracik", "" + cur.getString(cur.getColumnIndex("aracik")));
                    mSet.put("trans", "" + cur.getString(cur.getColumnIndex("trans")));
                    mSet.put("meaning", "" + cur.getString(cur.getColumnIndex("meaning")));
                    mSet.put("referance", "" + cur.getString(cur.getColumnIndex("referance")));
                    mSet.put("audio", "" + cur.getString(cur.getColumnIndex("audio")));
                    all_data.add(mSet);
                } while (cur.moveToNext());
            }
            showData_listView_category(3);
        }

    }

    public void showData_listView_category(int page) {
        // A new adapter is created on each call, and this activity is registered to receive its
        // button taps.
        adapter_search = new imageAdapter(this, all_data, page);
        adapter_search.setCustomButtonListner(this);
        listView.setAdapter(adapter_search);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            }
        });
    }

    @Override
    public void onButtonClickListner(final int position, String value) {
        // Actions are matched by name, ignoring case. Any other value does nothing.
        if (value.equalsIgnoreCase("settings")) {
            Event event = new Event();
            event.setOnEventListener(new OnEventListener() {
                @Override
                public void callback_(String filepath) {
                    // Only the "success" result redraws the rows so that they pick up the newly
                    // saved text size.
                    if (filepath.equalsIgnoreCase("success")) {
                        adapter_search.setSelectedTextSize();
                    }
                }
            });
            event.textSize(getApplicationContext(), con, getwidth(), getHeight());
        } else if (value.equalsIgnoreCase("share")) {
            String title = "";
            String detalis = "";
            if (!admobApp.isEmptyString(subTitle_)) {
                title = title + subTitle_;
            }

            // The subtitle is always added, followed by only the non-empty sections. For example,
            // with subtitle "Morning", Arabic "A", no transliteration and meaning "M", the text is
            // "Morning\n\nA\n\nMeaning : \nM\n\n".
            detalis = detalis + title + "\n\n";
            if (!admobApp.isEmptyString(all_data.get(position).get("aracik"))) {
                detalis = detalis + all_data.get(position).get("aracik") + "\n\n";
            }
            if (!admobApp.isEmptyString(all_data.get(position).get("trans"))) {
                detalis = detalis + "Transliteration : " + "\n" + all_data.get(position).get("trans") + "\n\n";
            }
            if (!admobApp.isEmptyString(all_data.get(position).get("meaning"))) {
                detalis = detalis + "Meaning : " + "\n" + all_data.get(position).get("meaning") + "\n\n";
            }
            if (!admobApp.isEmptyString(all_data.get(position).get("referance"))) {
                detalis = detalis + "Reference : " + "\n" + all_data.get(position).get("referance");
            }
            shareText(title, detalis);
        } else if (value.equalsIgnoreCase("audio")) {
            // The URL is the server base, then the stored "dataPath" preference, then the trimmed
            // file name of this dua.
            final String downloadUrl = Levelseet.url + PMSharedPrefUtil.getSetting(con.getApplicationContext(), "dataPath") + all_data.get(position).get("audio").trim();
            boolean audioStatus = PMSharedPrefUtil.getBooleanSetting(con.getApplicationContext(), all_data.get(position).get("audio").trim(), false);
            //downLoaded from server and stored internal
            if (audioStatus == false) {
                if (!NetInfo.isOnline(con)) {
                    AlertMessage.showMessage(con, subTitle_, getString(R.string.internetConnectionError));
                } else {
                    // The result arrives in onDownloadCompleteListner with this position, and
                    // playback starts there.
                    audioDownload.setDownloadStart(con, all_data.get(position).get("audio"), position, downloadUrl);
                }
            }//fetch internal storage path
            else {
                // The stored path is kept under the file name followed by "1", the key that
                // onDownloadCompleteListner writes.
                String audioPath = PMSharedPrefUtil.getSetting(con.getApplicationContext(), all_data.get(position).get("audio").trim() + "1");
                if (!admobApp.isEmptyString(audioPath)) {
                    // A tap while anything is playing only pauses it and clears the selection,
                    // even if another row's audio is playing. Otherwise this file starts again
                    // from the beginning.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        PMSharedPrefUtil.setSetting(con.getApplicationContext(), "audioPlaying", false);
                        adapter_search.setSelectedIndex(-1);
                    } else {
                        playerStart(audioPath, position);
                    }
                } else {
                    admobApp.showToast(con, "Sorry File Not Found");
                }
            }
        }
    }

    public void shareText(String title, String details) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, details);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    @Override
    public void onDownloadCompleteListner(String path, int pos, String audio) {
        // AsynDownload reports failure with the path "empty" rather than null.
        if (path.equalsIgnoreCase("empty")) {
            admobApp.showToast(con, "Sorry DownLoaded File Not Found");
        } else {
            // The path is saved before playing, so the next tap on this row can find it through
            // the "1" key without downloading again.
            PMSharedPrefUtil.setSetting(con.getApplicationContext(), audio + "1", path);
            playerStart(path, pos);
        }

    }

    public void playerStart(String audioPath, int pos) {

        // The flag is set before the redraw that setSelectedIndex triggers, so the selected row
        // binds with the pause icon.
        PMSharedPrefUtil.setSetting(con.getApplicationContext(), "audioPlaying", true);
        try {
            // Frees the previous player, which initializeMediaPlayer replaces in the field. The
            // call is wrapped so that a failure here cannot stop the new playback.
            mediaPlayer.release();
        } catch (Exception e) {
        }
        initializeMediaPlayer(audioPath);
        if (mediaPlayer == null) {
            // The file could not be opened; an idle player keeps the pause and tap checks working.
            mediaPlayer = new MediaPlayer();
            PMSharedPrefUtil.setSetting(con.getApplicationContext(), "audioPlaying", false);
            admobApp.showToast(con, "Sorry File Not Found");
            return;
        }
        mediaPlayer.start();
        // Marks this row as the playing one and redraws the list so that its icon switches.
        adapter_search.setSelectedIndex(pos);
    }

    public void initializeMediaPlayer(String downloadedMediaSrc) {
        try {
            // MediaPlayer.create already returns a prepared player, so the following prepare
            // throws IllegalStateException, which is caught here. create returns null when the
            // file cannot be opened, and playerStart handles that.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(downloadedMediaSrc));
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // When playback finishes, the flag is cleared and the selection reset, so the row returns
        // to the downloaded play icon.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                PMSharedPrefUtil.setSetting(con.getApplicationContext(), "audioPlaying", false);
                adapter_search.setSelectedIndex(-1);
            }
        });
    }

    public int getwidth() {
        // Returns the default display width in pixels, which is passed on with the height to the
        // text-size picker.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public void alartboxBackBtn(String msg, String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(msg);
        builder.setCancelable(false);
        builder.setMessage(value);
        builder.setIcon(R.drawable.icon);
        // The dialog cannot be cancelled, so the user must choose Yes or Not Yet.
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (admobApp.isAdLoaded()) {
                            // An interstitial is shown only when one is loaded and
                            // GenerateRandom.getRandom(4) returns 2. In that case the screen
                            // finishes only after the ad closes, and a new ad is requested first.
                            // In every other case the screen finishes at once.
                            if (GenerateRandom.getRandom(4) == 2) {
                                admobApp.displayLoadedAd();
                                admobApp.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        admobApp.requestNewInterstitial();
                                        exit();
                                    }
                                });
                            } else {
                                exit();
                            }
                        } else {
                            exit();
                        }
                    }
                });
        builder.setNegativeButton("Not Yet",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the dialog, and it is consumed, so holding the key
        // does not stack dialogs or close the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            alartboxBackBtn(subTitle_, "Are You Want To Exit?");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
