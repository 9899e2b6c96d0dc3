/*
 * setDownloadStart fetches the URL on a background thread into a file named by the trimmed audio
 * name under getFilesDir. It then delivers the result on the main thread to the registered
 * listener, with the caller's position. The flag keyed by that name is written only after the copy
 * completes, so a failed or non-200 download does not set it. A later download of the same name
 * overwrites the existing file.
 */
package com.cynocraft.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.sqldb.PMSharedPrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one audio file into the app's own storage in the background, marks its trimmed file
 * name as stored and hands the saved path back, or "empty" when the download fails.
 */
public class AsynDownload {

    /**
     * Read when each download finishes, not when it starts, so replacing it redirects downloads
     * already running.
     */
    private customDownloadListener listener;

    public interface customDownloadListener {
        void onDownloadCompleteListner(String path, int pos, String audio);
    }

    public void setCustomDownloadListner(customDownloadListener listener) {
        this.listener = listener;
    }

    public void setDownloadStart(final Context context, String audio, final int position, String url) {
        // Trimmed once so the file name, the flag key and the name passed back all match; e.g. "
        // dua1.mp3 " becomes "dua1.mp3".
        final String name = audio.trim();
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... urls) {
                File file = new File(context.getFilesDir(), name);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                    // Any status other than 200, redirects included, returns "empty" before any
                    // file is opened.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return "empty";
                    }
                    InputStream input = connection.getInputStream();
                    OutputStream output = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 only at end of stream; each chunk of up to 8192 bytes is
                    // written as received.
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    output.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in connecting, reading or writing returns "empty" and skips the
                    // flag.
                    return "empty";
                }
                PMSharedPrefUtil.setSetting(context.getApplicationContext(), name, true);
                return file.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String path) {
                if (listener != null) {
                    // pos is handed back unchanged so the caller can match this result to the
                    // request that started it.
                    listener.onDownloadCompleteListner(path, position, name);
                }
            }
        }.execute(url);
    }
}
