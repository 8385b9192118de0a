/*
 * Stand-in for WeChat's SDK (payment and sign-in). WeChat is not on this machine, so nothing is
 * ever paid: sendReq answers false. A result that WeChat would put in an intent's extras
 * (wx_resp_type, wx_resp_errcode, wx_resp_openid, wx_resp_code, or wx_req_type and wx_req_openid
 * for a request) reaches the handler through handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi();
    }

    private static class WXApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null) {
                return false;
            }
            if (intent.hasExtra("wx_resp_type")) {
                final int type = intent.getIntExtra("wx_resp_type", 0);
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_resp_code");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("wx_resp_errcode", BaseResp.ErrCode.ERR_OK);
                resp.openId = intent.getStringExtra("wx_resp_openid");
                handler.onResp(resp);
                return true;
            }
            if (intent.hasExtra("wx_req_type")) {
                final int type = intent.getIntExtra("wx_req_type", 0);
                BaseReq req = new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                req.openId = intent.getStringExtra("wx_req_openid");
                handler.onReq(req);
                return true;
            }
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
