/*
 * Checks at start-up whether a newer build of the app is published and, if so, offers to open its
 * store page. The constructor reads the installed versionCode first, and check() relies on it.
 * check() returns at once: it reads a plain-text version number from the HostUrl server on a
 * background thread, and the dialog opens on the UI thread only when that number is larger.
 * Choosing update opens the store listing, and choosing cancel also closes the activity that
 * started the check.
 */
package com.elranor.CharacterClassicJLPT5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class MyAutoUpdate {

    public Activity activity = null;
    public int versionCode = 0;
    public String versionName = "";

    public MyAutoUpdate( Activity activity){
        this.activity = activity;
        // Runs in the constructor so versionCode is set before check() starts the background
        // comparison.
        this.getCurrentVersion();
    }

    /**
     * Returns true when no network is available. Otherwise it returns false and reads the server
     * version on a background thread; when that version is newer, the update dialog is shown.
     */
    public boolean check()throws IOException{
        boolean rc = false;
        if(isNetworkAvailable(this.activity)){
            // The version is read off the UI thread; the dialog is shown back on it.
            final URL updateURL = new URL(activity.getResources().getString(R.string.HostUrl)+"/app_vercheck/versioncheck_jlpt5.php");
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        URLConnection conn = updateURL.openConnection();
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        // 50 is only the starting capacity; the buffer grows as the response is
                        // appended one byte at a time.
                        ByteArrayBuffer baf = new ByteArrayBuffer(50);
                        int current = 0;
                        try {
                            while ((current = bis.read()) != -1) {
                                baf.append((byte) current);
                            }
                        } finally {
                            bis.close();
                        }
                        // The whole body is decoded in the default charset and must be nothing but
                        // an integer; for example, "12" against an installed 11 returns true.
                        String newVersion = new String(baf.toByteArray());
                        return Integer.valueOf(newVersion) > versionCode;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed request counts as "no newer version", so no dialog appears.
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean newer) {
                    // Runs on the UI thread, which is why the dialog can be built here.
                    if (newer){
                        showUpdateDialog();
                    }
                }
            }.execute();
        } else {
            rc = true;
        }
        return rc;
    }

    /**
     * Returns true only when the active network is connected. The toasts about mobile or Wi-Fi are
     * shown regardless of the result; a device without mobile or Wi-Fi has no NetworkInfo for it,
     * and any exception yields false.
     */
    public static boolean isNetworkAvailable(Context ctx)
    {
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // May be null when no network is active; the connectivity test below checks for that.
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean isMobileNetwork = mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
            boolean isWifiNetwork = wifiNetwork != null && wifiNetwork.isConnectedOrConnecting();

            if(isMobileNetwork) {
                Toast.makeText(ctx, "3G 에 연결되었습니다.", Toast.LENGTH_LONG).show();
            } else if(isWifiNetwork) {
                Toast.makeText(ctx, "WiFi 에 연결되었습니다.", Toast.LENGTH_LONG).show();
            }

            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public void showUpdateDialog(){
        new AlertDialog.Builder(this.activity)
                .setTitle("업데이트안내")
                .setIcon(R.drawable.icon)
                .setMessage("새로운 버전으로 업데이트 되었습니다.")
                .setPositiveButton("update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The store URI names this app's package directly, not
                        // activity.getPackageName().
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.elranor.CharacterClassicJLPT5"));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Declining the update also closes the calling activity.
                        activity.finish();
                    }
                }).show();
    }

    public void getCurrentVersion(){
        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // If the package lookup fails, versionCode stays 0, so any server value above 0 counts
            // as newer.
            this.versionCode = pinfo.versionCode;
            this.versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
