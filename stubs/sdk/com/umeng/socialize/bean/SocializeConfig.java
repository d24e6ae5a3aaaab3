// Stand-in for the Umeng social SDK's configuration object, which hands out the SSO (single
// sign-on) handler for a request code. No sign-in platform is set up in the stand-in, so there is
// never a handler to return.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
