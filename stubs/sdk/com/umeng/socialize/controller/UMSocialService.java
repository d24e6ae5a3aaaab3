// Stand-in for the Umeng social SDK's UMSocialService: sharing goes through the platform's share
// chooser (Intent.ACTION_SEND) with the text it was given; the user center is the platform's
// account settings, where the accounts used for sharing live.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
    private final SocializeConfig mConfig = new SocializeConfig();
    private String mShareContent;

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    /** The chooser is the only share panel here, so forceShowPanel changes nothing. */
    public void openShare(Activity activity, boolean forceShowPanel) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, mShareContent);
        activity.startActivity(Intent.createChooser(send, null));
    }

    public void openUserCenter(Context context) {
        Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
