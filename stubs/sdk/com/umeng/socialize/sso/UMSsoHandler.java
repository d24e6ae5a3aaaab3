// Stand-in for the Umeng social SDK's UMSsoHandler: a platform's single sign-on handler that takes
// the result of its authorization activity.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
