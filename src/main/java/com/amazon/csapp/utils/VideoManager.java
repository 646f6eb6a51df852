package com.amazon.csapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.amazon.csapp.R;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages access to the mayday video
 */
@Singleton
public class VideoManager {
    private final String maydayVideoPath;

    /**
     * Constructor
     *
     * @param resources native resources
     */
    @Inject
    public VideoManager(Resources resources) {
        this.maydayVideoPath = resources.getString(R.string.MaydayVideoPath);
    }

    /**
     * Check whether a mayday video is available on the device.
     *
     * @return True if the video exists, otherwise false.
     */
    public boolean hasMaydayVideo() {
        File videoFile = new File(maydayVideoPath);
        return videoFile.exists() && videoFile.isFile();
    }

    /**
     * Launches the mayday video.
     *
     * @param context application context
     */
    public void launchMaydayVideo(Context context) {
        Intent viewIntent = new Intent("android.intent.action.VIEW");
        viewIntent.setDataAndType(Uri.fromFile(new File(maydayVideoPath)), "video/*");
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(viewIntent);
    }
}
