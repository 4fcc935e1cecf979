package com.obvirio.xmpp;

import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Smack's reconnection manager for one connection, with reset() for a connection that is about
 * to be replaced.
 */
public class ReconnectionManager {

    private final org.jivesoftware.smack.ReconnectionManager manager;

    private ReconnectionManager(org.jivesoftware.smack.ReconnectionManager manager) {
        this.manager = manager;
    }

    public static ReconnectionManager getInstanceFor(XMPPTCPConnection connection) {
        return new ReconnectionManager(org.jivesoftware.smack.ReconnectionManager.getInstanceFor(connection));
    }

    public boolean addReconnectionListener(ReconnectionListener listener) {
        return manager.addReconnectionListener(listener);
    }

    public void enableAutomaticReconnection() {
        manager.enableAutomaticReconnection();
    }

    public void disableAutomaticReconnection() {
        manager.disableAutomaticReconnection();
    }

    public boolean isAutomaticReconnectEnabled() {
        return manager.isAutomaticReconnectEnabled();
    }

    /**
     * Stops a reconnection attempt that is under way.
     */
    public void reset() {
        manager.abortPossiblyRunningReconnection();
    }
}
