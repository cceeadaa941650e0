/*
 * Asks the home-screen launcher, by broadcast, to add a shortcut to the app the first time this
 * class is constructed, and offers a static broadcast to remove it. The constructor stores the
 * activity and target class name, then checks a boolean in the default shared preferences right
 * away. Once the add broadcast has gone out, the flag is committed, so later constructions send
 * nothing. Both broadcasts label the shortcut with the app_name string.
 */
package com.dorlarix.ryxb.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorlarix.ryxb.R;

public class CheckCreateShortCut {
    private Context context;
    private String className;
    public CheckCreateShortCut(Activity splashActivity, String name) {
        context = splashActivity;
        className = name;
        checkShortCut();
    }

    private void checkShortCut() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean never_check_shortCut = sp.getBoolean("never_check_shortCut", false);
        if (!never_check_shortCut) {
            addShortCut();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("never_check_shortCut", true);
            // The flag is written whether or not the launcher acts on the broadcast, since
            // sendBroadcast reports nothing back. commit writes it synchronously before the
            // constructor returns.
            editor.commit();
        }
    }

    public static void deleteShortCut(Context context) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        Intent intent = new Intent();
        // The removal targets the runtime class of the passed context, not the className used when
        // adding.
        intent.setClass(context, context.getClass());
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }

    private void addShortCut() {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false); // 不允许重复创建
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        // className should be a fully qualified activity name in this package. It becomes the
        // component the shortcut opens.
        shortcutIntent.setClassName(context, className);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        context.sendBroadcast(shortcut);
    }
}
