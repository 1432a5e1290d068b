/*
 * Opens outside screens for the store listing, a feedback email and sharing the app's store link.
 * The two store methods try a market: URI first and fall back to an https store page when no
 * activity handles it, ignoring any failure of that second launch. shareApp asks findShareIntent
 * for one ACTION_SEND intent per target keyword, then shows the first in a chooser and offers the
 * rest as extra initial choices. The public static fields supply the address, package id, subject
 * and link that these intents carry.
 */
package com.elvarel.media.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.elvarel.media.music.R;

import java.util.ArrayList;
import java.util.List;

public class AppShareHelper {
    /**
     * These fields are not final, so any reassignment changes every intent built afterwards.
     */
    public static String SUPPORT_EMAIL = "feedback@mail.example";
    public static String PACKAGE_NAME = "com.elvarel.media.music.mp3.mp3playerpro";
    public static String APP_NAME = "Music Player";
    public static String STORE_URL = "http://play.google.com/store/apps/details?id=com.elvarel.media.music";

    public static void openMarketPage(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag lets callers pass any context.
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            marketIntent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            try {
                // Reuses the same intent and flags, replacing only the data URI with the web
                // address.
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                context.startActivity(marketIntent);
            } catch (Exception ex) {
            }
        }
    }

    public static void openMarketPageDirect(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Uses a fixed id rather than PACKAGE_NAME, so reassigning that field does not change
            // this target.
            marketIntent.setData(Uri.parse("market://details?id=com.elvarel.media.music"));
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            try {
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.elvarel.media.music"));
                context.startActivity(marketIntent);
            } catch (Exception ex) {

            }
        }
    }

    public static void sendFeedbackEmail(Context context) {
        // ACTION_SENDTO with a mailto URI limits the choices to apps that handle email; if none
        // exist the catch shows a toast instead.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + SUPPORT_EMAIL));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_title));
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.lbl_send_feedback)));
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.showToast(context, R.string.msg_no_email_app);
        }
    }


    public static void shareApp(Context context) {
        if (context == null) {
            return;
        }

        List<Intent> targetShareIntents = new ArrayList<Intent>();

        // Order matters: the first keyword that finds an app becomes the chooser's main intent.
        String[] targets = new String[]{"facebook", "twitter", "plus", "line", "zalo", "gmail"};

        for (String target : targets) {
            Intent intent = findShareIntent(context, target);
            if (intent != null) {
                targetShareIntents.add(intent);
            }
        }

        if (!targetShareIntents.isEmpty()) {
            Intent chooserIntent = null;
            try {
                // remove(0) takes the first match as the chooser's base and leaves the others for
                // EXTRA_INITIAL_INTENTS; for example, if only facebook and gmail match, facebook
                // is the base and gmail the single extra choice.
                chooserIntent = Intent.createChooser(targetShareIntents.remove(0), context.getString(R.string.lbl_share_app));
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));
                context.startActivity(chooserIntent);

            } catch (Exception e) {
            }

        }
    }

    private static Intent findShareIntent(Context context, String target) {
        Intent sharerIntent = new Intent(android.content.Intent.ACTION_SEND);

        if (target.equals("gmail"))
            sharerIntent.setType("*/*");
        else
            sharerIntent.setType("text/plain");

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(sharerIntent, 0);
        if (!resInfo.isEmpty()) {
            boolean found = false;
            for (ResolveInfo info : resInfo) {
                // The first resolved activity whose lowercased package or class name contains the
                // keyword wins, so a short keyword such as plus can match any app with that text
                // in its name.
                if (info.activityInfo.packageName.toLowerCase().contains(target) ||
                        info.activityInfo.name.toLowerCase().contains(target)) {
                    // Subject, link and package are set only after a match, and setPackage pins
                    // the intent to that app; with no match or no senders the method returns null.
                    sharerIntent.putExtra(Intent.EXTRA_SUBJECT, APP_NAME);
                    sharerIntent.putExtra(Intent.EXTRA_TEXT, STORE_URL);
                    sharerIntent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found) {
                return null;
            }

            return sharerIntent;
        }
        return null;
    }
}
