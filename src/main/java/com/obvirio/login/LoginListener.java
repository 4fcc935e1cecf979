/*
 * Callbacks for the outcome of a ShareSDK login, each passing the Platform and its action code.
 */
package com.obvirio.login;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface LoginListener{
    
    void onLoginCancel(Platform platform, int action);
    
    void onLoginError(Platform platform, int action, Throwable error);
    
    void onLoginComplete(Platform platform, int action, HashMap<String, Object> hashMap);
    
}
