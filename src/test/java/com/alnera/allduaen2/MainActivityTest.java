package com.alnera.allduaen2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.levelsheet.Levelseet;
import com.sqldb.PMSharedPrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives MainActivity through Robolectric against the bundled dua.db: rows, share, text size,
 * audio, exit, banner and lifecycle. Each test gets a new application, so settings start from what
 * its onCreate stores.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final applicationClass app = (applicationClass) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private HttpServer server;

    @After
    public void stopServer() {
        // Only the audio tests start a server. stop(0) closes it without waiting for open
        // exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * setup() takes the activity to resumed. It gets the extras it reads: sub-category id,
     * subtitle name and toolbar title. The controller is kept so tests can drive the lifecycle
     * later.
     */
    private MainActivity start(int id) {
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("id", id).putExtra("name", "Morning and night").putExtra("title", "Duas");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_data_desc);
        // Builds a fresh row from the adapter, so it shows the current settings and audio state.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void goOffline() {
        // A null active network makes NetInfo.isOnline false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private int audioIcon(MainActivity activity, int position) {
        ImageButton audio = row(activity, position).findViewById(R.id.Audio);
        // The drawable resource the audio button was last given, e.g. R.drawable.play_before.
        return shadowOf(audio.getDrawable()).getCreatedFromResId();
    }

    private void tapAudio(MainActivity activity, int position) {
        row(activity, position).findViewById(R.id.Audio).performClick();
    }

    /** Serves /sleep.mp3 on loopback and points Levelseet.url at it; every other path is 404. */
    private AtomicInteger serveAudio(byte[] bytes) throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the chosen port goes into Levelseet.url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request counts, 404s included, so tests can prove a stored file is not fetched
            // again.
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/sleep.mp3");
            // A length of -1 sends no body, which the 404 uses; the 200 declares the exact byte
            // count.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
            exchange.getResponseBody().write(found ? bytes : new byte[0]);
            exchange.close();
        });
        server.start();
        Levelseet.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The shadow player needs media info for each source. This gives 1000 ms length and no
        // prepare delay, so playback can complete.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return hits;
    }

    /** Runs the main looper until the background download has reported back. */
    private void awaitDownload() throws InterruptedException {
        // The download runs on a real background thread, so the loop sleeps and drains the main
        // looper. It stops once a toast appears or "sleep.mp31" holds a path. 200 rounds of 25 ms
        // give up after about 5 seconds.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null
                && PMSharedPrefUtil.getSetting(app, "sleep.mp31").isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MediaPlayer player(MainActivity activity) throws Exception {
        // mediaPlayer is private, so the test reads it by reflection.
        Field field = MainActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    @Test
    public void duaList_showsSubCategoryDuasInOrder() {
        MainActivity activity = start(1);
        assertEquals("Duas", activity.getSupportActionBar().getTitle());
        assertEquals("Morning and night", ((TextView) activity.findViewById(R.id.subTitle)).getText().toString());
        ListView list = activity.findViewById(R.id.list_data_desc);
        // Sub-category 1 holds duas 1 to 3, listed by id.
        assertEquals(3, list.getAdapter().getCount());
        View row = row(activity, 1);
        assertEquals("1", text(row(activity, 0), R.id.id));
        assertEquals("2", text(row, R.id.id));
        assertEquals("الْحَمْدُ لِلَّهِ الَّذِي أَحْيَانَا بَعْدَ مَا أَمَاتَنَا وَإِلَيْهِ النُّشُورُ", text(row, R.id.arabicText));
        assertEquals("Alhamdu lillahil-ladhi ahyana ba'da ma amatana wa ilaihin-nushur", text(row, R.id.Transliteration));
        assertEquals("Sahih al-Bukhari 6312", text(row, R.id.referance));
        // Audio controls show only for duas that have an mp3.
        assertEquals(View.VISIBLE, row.findViewById(R.id.audioLayout).getVisibility());
        // Dua 3 has a NULL reference.
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.referanceLayout).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.meaningLayout).getVisibility());
    }

    @Test
    public void duaList_hidesAudioWithoutMp3_andUnknownIdOrNoExtrasIsEmpty() {
        MainActivity activity = start(2);
        assertEquals("3", text(row(activity, 0), R.id.id));
        assertEquals("4", text(row(activity, 1), R.id.id));
        // Dua 4 has no mp3, so its audio row is hidden.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.audioLayout).getVisibility());

        activity = start(99);
        // An id with no duas gives an empty adapter, not a missing one.
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_data_desc)).getAdapter().getCount());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without extras no adapter is set at all.
        assertNull(((ListView) activity.findViewById(R.id.list_data_desc)).getAdapter());
    }

    @Test
    public void share_opensChooserWithTheRowsParts() {
        MainActivity activity = start(1);
        row(activity, 0).findViewById(R.id.Share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The parts are joined with blank lines: subtitle, Arabic, transliteration, meaning,
        // reference.
        assertEquals("Morning and night\n\nبِاسْمِكَ اللَّهُمَّ أَمُوتُ وَأَحْيَا\n\n"
                + "Transliteration : \nBismika Allahumma amutu wa ahya\n\n"
                + "Meaning : \nIn Your name, O Allah, I die and I live.\n\n"
                + "Reference : \nSahih al-Bukhari 6324", send.getStringExtra(Intent.EXTRA_TEXT));

        row(activity, 2).findViewById(R.id.Share).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Dua 3 has no reference, so the text ends after the meaning and its blank line.
        assertEquals("Morning and night\n\nبِسْمِ اللَّهِ\n\nTransliteration : \nBismillah\n\n"
                + "Meaning : \nIn the name of Allah.\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSize_savesChoiceAndRedrawsRows() {
        // Stored by applicationClass.onCreate before any activity starts.
        assertEquals(R.dimen.text_medium, PMSharedPrefUtil.getIntSetting(app, "textSize", 0));
        MainActivity activity = start(1);
        ListView list = activity.findViewById(R.id.list_data_desc);
        // Uses the list's laid-out child, so the redraw after the choice shows on this same view.
        list.getChildAt(0).findViewById(R.id.settings).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = dialog.getListView();
        // Choice 3 is the fourth name, matching SIZES[3] in Event.
        assertEquals("Extra Large", text(choices.getAdapter().getView(3, null, choices), R.id.testName));
        shadowOf(dialog).clickOnItem(3);
        // Idling lets the dialog's click and the list's redraw run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.dimen.text_extra_large, PMSharedPrefUtil.getIntSetting(app, "textSize", 0));
        float size = activity.getResources().getDimension(R.dimen.text_extra_large);
        assertEquals(size, ((TextView) list.getChildAt(0).findViewById(R.id.meaning)).getTextSize(), 0.01);
        // A newly started activity must read the saved size too.
        TextView arabic = row(start(1), 0).findViewById(R.id.arabicText);
        // Arabic is drawn 30 px above the chosen size, e.g. 20 px gives 50 px.
        assertEquals(size + 30, arabic.getTextSize(), 0.01);
    }

    @Test
    public void audio_downloadsThenPlaysPausesAndCompletes() throws Exception {
        // Three bytes are enough, because the shadow player never decodes them.
        AtomicInteger hits = serveAudio(new byte[]{1, 2, 3});
        MainActivity activity = start(1);
        assertEquals(R.drawable.play_before, audioIcon(activity, 0));
        tapAudio(activity, 0);
        awaitDownload();

        // The path is saved under the file name plus "1"; the plain name holds the stored flag.
        String path = PMSharedPrefUtil.getSetting(app, "sleep.mp31");
        assertEquals(new File(app.getFilesDir(), "sleep.mp3").getAbsolutePath(), path);
        assertEquals(3, Files.readAllBytes(new File(path).toPath()).length);
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "sleep.mp3", false));
        assertTrue(player(activity).isPlaying());
        assertEquals(R.drawable.pause_down, audioIcon(activity, 0));
        // Only the tapped row shows pause; the others keep the untouched icon.
        assertEquals(R.drawable.play_before, audioIcon(activity, 1));

        tapAudio(activity, 0);
        assertFalse(player(activity).isPlaying());
        // A paused row shows play_after, unlike a never-played row's play_before.
        assertEquals(R.drawable.play_after, audioIcon(activity, 0));

        // A stored file plays again from its saved path, and completion resets the icons.
        tapAudio(activity, 0);
        // Still one request: the second play used the stored file.
        assertEquals(1, hits.get());
        assertEquals(R.drawable.pause_down, audioIcon(activity, 0));
        // Advancing past the 1000 ms track length fires completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "audioPlaying", true));
        assertEquals(R.drawable.play_after, audioIcon(activity, 0));
    }

    @Test
    public void audio_offlineShowsConnectionError() {
        MainActivity activity = start(1);
        goOffline();
        tapAudio(activity, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Offline, the tap shows the connection alert and starts no download.
        assertEquals(app.getString(R.string.internetConnectionError), shadowOf(dialog).getMessage().toString());
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "sleep.mp3", false));
    }

    @Test
    public void audio_failedDownloadOrMissingFileToasts() throws Exception {
        AtomicInteger hits = serveAudio(new byte[]{1});
        MainActivity activity = start(1);
        // Row 1 is dua 2. Its mp3 is not /sleep.mp3, so the server answers 404 and the download
        // reports "empty".
        tapAudio(activity, 1);
        awaitDownload();
        assertEquals(1, hits.get());
        assertEquals("Sorry DownLoaded File Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "waking.mp3", false));

        // The flag is set but no path is saved. The tap toasts without downloading, as the
        // unchanged hit count shows.
        PMSharedPrefUtil.setSetting(app, "bismillah.mp3", true);
        tapAudio(activity, 2);
        assertEquals("Sorry File Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, hits.get());

        // A saved path that no longer opens gives no player: it toasts, and pause still works.
        PMSharedPrefUtil.setSetting(app, "bismillah.mp31", "/gone/bismillah.mp3");
        // With no media info, the shadow player cannot open the saved path.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
        tapAudio(activity, 2);
        // Three toasts: the failed download, the missing file and this one.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "audioPlaying", true));
        // Pausing with no player must not throw.
        controller.pause();
    }

    @Test
    public void exit_notYetStaysAndYesFinishes() {
        MainActivity activity = start(1);
        // Back is consumed and shows the exit dialog instead of closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Morning and night", shadowOf(dialog).getTitle().toString());
        assertEquals("Are You Want To Exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's up button is an ImageButton child; tapping it opens a second exit dialog.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The interstitial loaded in applicationClass.onCreate is ready before Yes is pressed.
        assertTrue(app.isAdLoaded());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes either finishes at once or shows the interstitial, chosen at random, so both
        // outcomes pass.
        if (!activity.isFinishing()) {
            // The random value chose the interstitial: it was shown, and closing it finishes.
            assertFalse(app.isAdLoaded());
            app.mInterstitialAd.getAdListener().onAdClosed();
            // Closing the ad loads the next one before the activity finishes.
            assertTrue(app.isAdLoaded());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ads_bannerOnlineHiddenOffline() {
        MainActivity activity = start(1);
        LinearLayout adLayout = activity.findViewById(R.id.layout_adview);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // The banner is added in code inside layout_adview with the banner unit id.
        assertEquals(app.getString(R.string.add_banner), ((AdView) adLayout.getChildAt(0)).adUnitId);

        goOffline();
        // Offline, a new activity hides the ad layout and adds no banner.
        adLayout = start(1).findViewById(R.id.layout_adview);
        assertEquals(View.GONE, adLayout.getVisibility());
        assertEquals(0, adLayout.getChildCount());
    }

    @Test
    public void lifecycle_pauseResumeDestroyResetState() throws Exception {
        // Pre-stores the file, its flag and its path, so playback starts without a download.
        File file = new File(app.getFilesDir(), "sleep.mp3");
        Files.write(file.toPath(), new byte[]{1});
        PMSharedPrefUtil.setSetting(app, "sleep.mp3", true);
        PMSharedPrefUtil.setSetting(app, "sleep.mp31", file.getAbsolutePath());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = start(1);
        tapAudio(activity, 0);
        MediaPlayer player = player(activity);
        assertTrue(player.isPlaying());

        controller.pause();
        assertFalse(player.isPlaying());
        // Pausing stops playback and records activityPause. Resuming clears it and continues the
        // audio.
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "activityPause", false));
        controller.resume();
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "activityPause", true));
        assertTrue(PMSharedPrefUtil.getBooleanSetting(app, "audioPlaying", false));

        // Destroy releases the player to state END, clears audioPlaying and closes the database,
        // after which query throws.
        controller.pause().stop().destroy();
        assertFalse(PMSharedPrefUtil.getBooleanSetting(app, "audioPlaying", true));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertThrows(IllegalStateException.class, () -> activity.myDbHelper.query("select 1"));
    }
}
