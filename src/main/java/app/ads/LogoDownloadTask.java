package app.ads;

import android.app.Activity;
import android.os.AsyncTask;

import app.lib.core.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Downloads the named logos from the ad-config server into the app's own storage. The saved
 * files' paths are added to AdManager.interstitialFiles in list order; a logo that fails is left
 * out.
 */
public class LogoDownloadTask extends AsyncTask<Void, Void, ArrayList<String>> {

    final Activity activity;
    final ArrayList<String> names;

    public LogoDownloadTask(Activity activity, ArrayList<String> names) {
        this.activity = activity;
        // A copy, since the caller's list may change while this runs.
        this.names = new ArrayList<>(names);
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        ArrayList<String> files = new ArrayList<>();
        File dir = new File(activity.getFilesDir(), "logos");
        dir.mkdirs();
        for (String name : names) {
            try {
                File file = new File(dir, new File(name).getName());
                download(ApiClient.SERVER_URL + "logos/" + URLEncoder.encode(name, "UTF-8"), file);
                files.add(file.getAbsolutePath());
            } catch (IOException e) {
                AppUtils.log("LogoDownloadTask", name + ": " + e);
            }
        }
        return files;
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("GET " + url + ": " + connection.getResponseCode());
            }
            byte[] data = AppUtils.readAll(connection.getInputStream());
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> files) {
        AdManager.getInstance().interstitialFiles.addAll(files);
    }
}
