/*
 * Owns one XMPP TCP connection for the app, along with the Smack helpers tied to it. init() must
 * run first to build the shared configuration. createConnection() then builds a fresh connection
 * with automatic reconnection enabled, after which setConnectionListener, connect and login are
 * used in that order; login also announces availability. Other methods build addresses in the
 * service domain, fetch and delete offline messages, open group-chat rooms, send presence and tear
 * the connection down. The chat manager is only stored here; callers set it.
 */
package com.obvirio.xmpp.service;

import com.obvirio.common.utils.BaseConfig;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.xmpp.ReconnectionManager;
import com.obvirio.xmpp.entity.PresenceState;
import com.obvirio.xmpp.exception.XmppInitException;

import java.io.IOException;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppConnectionManager {

    /**
     * Set only by setChatManager and cleared by resetConnection.
     */
    private ChatManager chatManager;
    private XMPPTCPConnection connection;
    private ReconnectionManager reconnectionManager;

    /**
     * Static and null until init succeeds; connect() and getConnection() pass it to the
     * constructor without checking initialized.
     */
    private static XMPPTCPConnectionConfiguration configuration;
    private ConnectionListener connectionListener;

    /**
     * Set only after the configuration is built, so a stringprep failure in init leaves it false
     * and createConnection throws.
     */
    private static boolean initialized = false;

    private XmppConnectionManager() {

    }

    public static XmppConnectionManager instance(){
        return SingletonHolder.instance;
    }

    /**
     * May be called again to rebuild the configuration; connection objects that already exist keep
     * the one they were built with.
     */
    public static void init() {

        try {
            DomainBareJid xmppDomain = JidCreate.domainBareFrom(Domainpart.from("im.xmpp-host.example"));
            // Because setSendPresence(false) stops login from announcing presence, login() sends
            // AVAILABLE itself.
            configuration = XMPPTCPConnectionConfiguration.builder()
                    .setHost(BaseConfig.getXmppHost())
                    .setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setConnectTimeout(5000)
                    .setSendPresence(false)
                    .setDebuggerEnabled(true)
                    .setCompressionEnabled(true)
                    .setXmppDomain(xmppDomain)
                    .setResource("Android")
                    .build();

            initialized = true;
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rooms live in a separate conference domain; a room name that fails stringprep throws here.
     */
    private EntityBareJid createRoomJid(String roomName) throws XmppStringprepException {
        return JidCreate.entityBareFrom(Localpart.from(roomName), Domainpart.from("conference.xmpp-host.example"));
    }

    private Domainpart getServiceDomain() throws XmppStringprepException {
        return Domainpart.from("im.xmpp-host.example");
    }

    /**
     * Returns null when the manager is null or retrieval fails. deleteMessages runs only after
     * getMessages succeeds, and if deletion throws, the fetched list is still returned.
     */
    public List<Message> fetchOfflineMessages(OfflineMessageManager offlineMessageManager) {
        List<Message> offlineMessages = null;


        if (null != offlineMessageManager) {
            try {
                offlineMessages = offlineMessageManager.getMessages();
                // Remove the fetched messages from the server
                offlineMessageManager.deleteMessages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return offlineMessages;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }


    /**
     * getConnection() may build a new, unconnected connection if none exists. Returns null when
     * the room name is invalid.
     */
    public MultiUserChat getMultiUserChat(String roomName) {
        MultiUserChatManager mucm = MultiUserChatManager.getInstanceFor(getConnection());
        MultiUserChat muc = null;
        try {
            muc = mucm.getMultiUserChat(createRoomJid(roomName));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return muc;
    }

    /**
     * Every state except UNAVAILABLE sends one broadcast presence of type available with a mode:
     * QME uses chat, BUSY dnd, DO_NOT_DISTURB xa and AWAY away. sendStanza throws
     * NotConnectedException when offline.
     */
    public void sendPresence(PresenceState presenceState) throws SmackException.NotConnectedException, InterruptedException {
        Presence presence;
        String lastPresence = "";
        switch (presenceState) {
            case AVAILABLE:
                presence = new Presence(Presence.Type.available);
                connection.sendStanza(presence);
                lastPresence = "";
                break;
            case QME:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.chat);
                connection.sendStanza(presence);
                LogUtils.debug(lastPresence);
                lastPresence = presence.toXML().toString();
                break;
            case BUSY:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                connection.sendStanza(presence);
                LogUtils.debug(lastPresence);
                lastPresence = presence.toXML().toString();
                break;
            case DO_NOT_DISTURB:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.xa);
                connection.sendStanza(presence);
                LogUtils.debug(lastPresence);
                lastPresence = presence.toXML().toString();
                break;
            case AWAY:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.away);
                connection.sendStanza(presence);
                LogUtils.debug(lastPresence);
                lastPresence = presence.toXML().toString();
                break;
            case UNAVAILABLE:
                // Send an unavailable presence directly to every roster contact
                Roster roster = Roster.getInstanceFor(connection);
                // With an empty roster, no stanza is sent.
                for (RosterEntry entry : roster.getEntries()) {
                    presence = new Presence(Presence.Type.unavailable);
                    presence.setFrom(connection.getUser());
                    presence.setTo(entry.getJid());
                    connection.sendStanza(presence);
                    LogUtils.error(presence.toXML().toString());
                }
                break;
            default:
                // Unlisted states return before the final debug log.
                return;
        }
        LogUtils.debug(lastPresence);
    }

    /**
     * Throws unless a connection exists. Any listener set earlier through this method is removed
     * first, so only one of them stays attached.
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        if (connection == null){
            throw new XmppInitException("Please call createConnection() first");
        }

        if (this.connectionListener != null){
            connection.removeConnectionListener(this.connectionListener);
        }

        connection.addConnectionListener(connectionListener);

        this.connectionListener = connectionListener;
    }

    public void setChatManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * Logs in only when connected and not yet authenticated; otherwise it goes straight to sending
     * presence. On an authenticated connection this just re-announces availability. When not
     * connected, sendPresence throws NotConnectedException, a SmackException, so the method
     * returns false. AlreadyLoggedInException counts as success.
     */
    public boolean login(String account, String password) {

        try {
            if (connection != null && connection.isConnected() && !connection.isAuthenticated()) {
                connection.login(account, password);
            }

            sendPresence(PresenceState.AVAILABLE);
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();
            if (e instanceof SmackException.AlreadyLoggedInException) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when userId fails stringprep.
     */
    public EntityBareJid buildBareJid(String userId) {
        try {

            return JidCreate.entityBareFrom(Localpart.from(userId), getServiceDomain());
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Uses the same "Android" resource as the configuration; returns null on invalid input.
     */
    public FullJid buildFullJid(String userId) {
        try {

            return JidCreate.fullFrom(Localpart.from(userId), getServiceDomain(), Resourcepart.from("Android"));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws before init. A connected previous connection has its acknowledgement hooks and
     * reconnection state reset, then is disconnected. Listeners must be registered again on the
     * new object.
     */
    public XMPPTCPConnection createConnection() {

        if (!initialized)
            throw new XmppInitException("Please call init() first");

        if (connection != null && connection.isConnected()) {

            resetConnection();
            connection.disconnect();
        }

        // Replaces any earlier connection, connected or not.
        connection = new XMPPTCPConnection(configuration);

        reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        reconnectionManager.enableAutomaticReconnection();

        return connection;
    }

    public ReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    /**
     * If no connection exists, it builds one without a reconnection manager. Returns true when
     * already connected, after a successful connect, or on AlreadyConnectedException, and false on
     * any other failure.
     */
    public boolean connect() {
        if (connection == null){
            connection = new XMPPTCPConnection(configuration);
        }

        if (connection.isConnected()){
            return true;
        }

        try {
            connection.connect();
            return true;
        } catch (SmackException e) {
            e.printStackTrace();
            if (e instanceof SmackException.AlreadyConnectedException){
                return true;
            }
        } catch (IOException | InterruptedException | XMPPException e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isConnected(){
        if (connection != null){
            return connection.isConnected();
        }
        return false;
    }

    public boolean isAuthenticated(){
        if (connection != null){
            return connection.isAuthenticated();
        }
        return false;
    }

    public void disconnect() {
        // connect() can make the connection without createConnection(), which leaves no
        // reconnection manager.
        if (reconnectionManager != null){
            reconnectionManager.disableAutomaticReconnection();
        }

        if (connection != null){
            connection.disconnect();
        }
    }

    /**
     * Creates the connection lazily in the same way as connect(), without enabling reconnection.
     */
    public XMPPTCPConnection getConnection() {
        if (connection == null){
            connection = new XMPPTCPConnection(configuration);
        }
        return connection;
    }


    /**
     * Clears only the stream acknowledgement listeners and predicates and drops the chat manager;
     * connection listeners stay attached.
     */
    public void resetConnection(){

        if (connection != null){
            connection.removeAllStanzaAcknowledgedListeners();
            connection.removeAllStanzaIdAcknowledgedListeners();
            connection.removeAllRequestAckPredicates();
            chatManager = null;
        }

        if (reconnectionManager != null){
            reconnectionManager.reset();
        }
    }

    private static class SingletonHolder {
        private static XmppConnectionManager instance = new XmppConnectionManager();
    }
}
