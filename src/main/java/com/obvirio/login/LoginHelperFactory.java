/*
 * A holder-class singleton created on first getInstance; createHelper returns a new
 * ThirdLoginManager on every call, so each has its own listener field.
 */
package com.obvirio.login;

public class LoginHelperFactory {
    
    private LoginHelperFactory() {
        
    }
    
    private static class SingletonHolder {
        private static final LoginHelperFactory INSTANCE = new LoginHelperFactory();
    }
    
    public static LoginHelperFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    public ThirdLoginManager createHelper() {
        return new ThirdLoginManager();
    }
}
