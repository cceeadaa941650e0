// Stand-in for the WeChat SDK, which no registry serves: the API it makes tells WeChat the
// registered app id by a broadcast; no WeChat app is reached here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    /** Broadcast that registerApp sends to WeChat, with the app id in the extra "appId". */
    public static final String ACTION_REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAPI(context);
    }

    public static class WXAPI implements IWXAPI {
        private Context mContext;

        WXAPI(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            mContext.sendBroadcast(new Intent(ACTION_REGISTER).setPackage("com.tencent.mm").putExtra("appId", appId));
            return true;
        }
    }
}
