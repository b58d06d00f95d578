// Stand-in for the WeChat sign-in SDK: a plain handle that checks for the WeChat package, keeps sent requests, and turns intent extras (errCode, code, state) into a SendAuth.Resp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored, while the SDK uses it to decide whether to verify WeChat's
        // signing certificate.
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    /** The handle; its fields show what the app registered and sent. */
    public static class Api implements IWXAPI {
        public final Context context;
        public final String appId;
        public String registeredAppId;
        public final List<BaseReq> sentRequests = new ArrayList<>();

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || !appId.equals(this.appId)) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || registeredAppId == null || !isWXAppInstalled()) {
                return false;
            }
            // Only records the request, while the SDK launches WeChat with it.
            sentRequests.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads plain extras and always answers with a SendAuth.Resp, while the SDK parses its
            // own message and picks the response type from it.
            if (intent == null || handler == null || !intent.hasExtra("errCode")) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra("errCode", 0);
            resp.code = intent.getStringExtra("code");
            resp.state = intent.getStringExtra("state");
            handler.onResp(resp);
            return true;
        }
    }
}
