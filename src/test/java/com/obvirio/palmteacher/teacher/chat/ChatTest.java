/*
 * Runs the app's XmppService against a local XMPP server, with a second account, Peer, that
 * connects as a plain Smack client and sends typed chat messages. Each test registers a new peer,
 * signs in a new teacher on the backend, starts the service, and waits until it is authenticated.
 * The tests then check what the app does with the traffic: the conversation row read back through
 * XmppDao, the chat notification, the conversation list, the chat screen, logout and relogin, and
 * a sign-in from elsewhere. Others cover media sent as Base64 and the upgrade of a version-one
 * database. Delivery and storage are asynchronous, so each check waits through AppHost.runUntil.
 */
package com.obvirio.palmteacher.teacher.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;

import backend.Backend;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.palmteacher.teacher.AppHost;
import com.obvirio.palmteacher.teacher.R;
import com.obvirio.palmteacher.teacher.edu.social.UserInfoActivity;
import com.obvirio.palmteacher.teacher.main.ui.MainActivity;
import com.obvirio.palmteacher.teacher.user.AccountTest;
import com.obvirio.palmteacher.teacher.user.InstitutionTest;
import com.obvirio.palmteacher.teacher.user.entity.ChatEntity;
import com.obvirio.palmteacher.teacher.user.entity.ChatMessageEntity;
import com.obvirio.palmteacher.teacher.user.social.ChatActivity;
import com.obvirio.palmteacher.teacher.user.social.MessageFragment;
import com.obvirio.palmteacher.teacher.user.general.SysMessageActivity;
import com.obvirio.xmpp.MessageTypeElement;
import com.obvirio.xmpp.XmppService;
import com.obvirio.xmpp.database.XmppDao;
import com.obvirio.xmpp.database.XmppDatabaseHelper;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.mapper.DefaultMessageMapper;
import com.obvirio.xmpp.service.XmppConnectionManager;

import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Chat between the app's own service and screens and another user's phone, on this machine's prosody. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * A static counter that gives each test unique account names and phone numbers. For example,
     * the third test gets peer3 and chatter3, with phones 13700000003 and 13710000003.
     */
    private static int accounts;
    private Backend backend;
    private ServiceController<XmppService> service;
    private Peer peer;
    /**
     * The local account name of the app's user, which the peer uses as the address for its
     * messages.
     */
    private String me;

    /** The other user's phone: a plain XMPP client on the same server, sending as the apps do. */
    public static final class Peer {
        /**
         * Public so that tests can send raw stanzas through it and disconnect it in tearDown.
         */
        public final XMPPTCPConnection connection;
        /**
         * Holds the chat messages the peer receives, filled by the incoming listener, for tests to
         * poll.
         */
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

        public Peer(String account, String password) throws Exception {
            // Connects to localhost on port 5222 under the server's XMPP domain, with TLS
            // required.
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain("im.xmpp-host.example").setHost("localhost").setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setResource("Android").build());
            connection.connect().login(account, password);
            // The listener is added only after login, so only messages that arrive from then on
            // are queued.
            ChatManager.getInstanceFor(connection).addIncomingListener((from, message, chat) -> received.add(message));
        }

        /**
         * The address is the user's local name plus the server domain. The MessageTypeElement
         * carries the type, such as text or image, which decides how the app stores the body.
         */
        void send(String to, String type, String body) throws Exception {
            Message message = new Message(JidCreate.entityBareFrom(to + "@im.xmpp-host.example"), body);
            message.setType(Message.Type.chat);
            MessageTypeElement element = new MessageTypeElement();
            element.setMessageType(type);
            message.addExtension(element);
            connection.sendStanza(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        AppHost.prepare();
        // The pre-increment makes the first test's number 1.
        int n = ++accounts;
        String other = "peer" + n;
        AccountTest.register(backend, other, "1370000" + String.format("%04d", n), "secret7");
        me = "chatter" + n;
        InstitutionTest.signIn(backend, me, "1371000" + String.format("%04d", n));
        // create followed by startCommand with start id 1 runs the service's start, which the wait
        // below relies on to log in to the server.
        service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        assertTrue(AppHost.runUntil(() -> XmppConnectionManager.instance().isAuthenticated(), 10000));
        // The peer connects only after the app is authenticated.
        peer = new Peer(other, "secret7");
    }

    @After
    public void tearDown() {
        // The peer is disconnected before the service is destroyed. The wait then stops the next
        // test from starting while the old connection still counts as connected.
        peer.connection.disconnect();
        service.destroy();
        AppHost.runUntil(() -> !XmppConnectionManager.instance().isConnected(), 5000);
    }

    private XmppMessage conversation() {
        // Reads the stored conversation between me and the peer, with blockingFirst waiting for
        // the first emission. The tests use its result field as the unread count and content as
        // the last message.
        return XmppDao.getInstance().queryMessage(new DefaultMessageMapper(), me, peerName()).blockingFirst();
    }

    private String peerName() {
        // The peer's local name taken from its full JID, for example peer3.
        return peer.connection.getUser().getLocalpart().toString();
    }

    private Notification chatNotification() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under id 1000, or null when none is shown.
        return shadowOf(manager).getNotification(1000);
    }

    @Test
    public void logoutDisconnectsAndTheNextLoginFetchesWhatCameMeanwhile() throws Exception {
        // The logout broadcast is limited to the app's own package, and it must drop the
        // connection.
        AppHost.app().sendBroadcast(new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(AppHost.app().getPackageName()));
        assertTrue(AppHost.runUntil(() -> !XmppConnectionManager.instance().isConnected(), 5000));
        // This message is sent while the app is offline, so only the server holds it.
        peer.send(me, "text", "离线时发的");
        // The connection broadcast logs in again, after which the offline message must be fetched
        // and stored as the last content.
        AppHost.app().sendBroadcast(new Intent("com.obvirio.palmteacher.CONNECTION").setPackage(AppHost.app().getPackageName()));
        assertTrue(AppHost.runUntil(() -> XmppConnectionManager.instance().isAuthenticated(), 10000));
        assertTrue(AppHost.runUntil(() -> "离线时发的".equals(conversation().content), 10000));
    }

    @Test
    public void signingInElsewhereShowsTheReloginDialogAndClearsTheSession() throws Exception {
        // Main is brought up first so the relogin dialog has a screen to appear over.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Logging in to the same account from a second client causes the conflict. The app clears
        // its session, and the second client stays authenticated.
        Peer elsewhere = new Peer(me, "secret9");
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertFalse(UserStorage.isLogin());
        assertTrue(elsewhere.connection.isAuthenticated());
        // Pressing the dialog's positive button must open the login screen.
        AppHost.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertNotNull(AppHost.openedWith(com.obvirio.palmteacher.teacher.user.account.LoginActivity.class, 5000));
        elsewhere.connection.disconnect();
    }

    @Test
    public void messagesAreStoredCountedAndNotifiedUnlessTheChatIsOpen() throws Exception {
        peer.send(me, "text", "你好");
        peer.send(me, "text", "在吗");
        // the second message's own notification, which follows its stored row
        assertTrue(AppHost.runUntil(() -> conversation().result == 2 && chatNotification() != null
                && "在吗".equals(shadowOf(chatNotification()).getContentText().toString()), 10000));
        // The stored row keeps the later message as its content, and the title names the sender.
        assertEquals("在吗", conversation().content);
        assertEquals("来自 " + peerName() + " 的消息", shadowOf(chatNotification()).getContentTitle().toString());

        // the notification opens the messages tab
        Intent tap = shadowOf(chatNotification().contentIntent).getSavedIntent();
        // The saved intent of the tap must resolve to MainActivity with page index 1, the messages
        // tab.
        assertEquals(MainActivity.class.getName(), AppHost.app().getPackageManager().resolveActivity(tap, 0).activityInfo.name);
        assertEquals(1, tap.getIntExtra("_page_index", 0));

        ((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After the notifications are cleared, this broadcast with _is_xmpp_noti false turns chat
        // notifications off. The third message is still stored and counted, but nothing is posted.
        AppHost.app().sendBroadcast(new Intent("com.obvirio.palmteacher.XMPP_NOTIFICATION")
                .setPackage(AppHost.app().getPackageName()).putExtra("_is_xmpp_noti", false));
        peer.send(me, "text", "第三条");
        assertTrue(AppHost.runUntil(() -> conversation().result == 3, 10000));
        assertNull(chatNotification());
    }

    @Test
    public void mediaSentAsBase64ArrivesAsAFile() throws Exception {
        // A short byte array sent Base64-encoded as an image. The app decodes it to a file whose
        // path becomes the stored content, and that file must hold exactly these bytes.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3};
        peer.send(me, "image", Base64.getEncoder().encodeToString(image));
        assertTrue(AppHost.runUntil(() -> "image".equals(conversation().bodyType) && chatNotification() != null, 10000));
        assertTrue(java.util.Arrays.equals(image, java.nio.file.Files.readAllBytes(new java.io.File(conversation().content).toPath())));
        // For an image, the notification text shows a placeholder rather than the body.
        assertEquals("[图片]", shadowOf(chatNotification()).getContentText().toString());

        // an extension that names no type leaves the message as text
        Message untyped = new Message(JidCreate.entityBareFrom(me + "@im.xmpp-host.example"), "没有类型");
        untyped.setType(Message.Type.chat);
        // A customelement in the same namespace, but without the messageType child that
        // MessageTypeElement adds.
        untyped.addExtension(org.jivesoftware.smack.packet.StandardExtensionElement.builder("customelement", "http://im.pt.com").build());
        peer.connection.sendStanza(untyped);
        assertTrue(AppHost.runUntil(() -> "没有类型".equals(conversation().content), 10000));
        assertEquals("text", conversation().bodyType);
    }

    @Test
    public void conversationsAreListedOpenedAndDeleted() throws Exception {
        peer.send(me, "image", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        assertTrue(AppHost.runUntil(() -> conversation().result == 1, 10000));
        // Page 0 of the messages tab is the conversation list.
        MessageFragment messages = AppHost.messagesPage(0);
        RecyclerView rows = messages.getView().findViewById(R.id.rv_my_message);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(rows).size() == 1, 10000));
        // The row shows the image placeholder and the peer as its chat user.
        ChatMessageEntity row = (ChatMessageEntity) AppHost.rows(rows).get(0);
        assertEquals("[图片]", row.content);
        assertEquals(peerName(), row.chatUser.userName);

        // tapRow and holdRow take position 1 for the conversation that rows lists at index 0.
        AppHost.tapRow(rows, 1);
        Intent chat = AppHost.openedWith(ChatActivity.class, 5000);
        assertEquals(peerName(), ((XmppUser) chat.getSerializableExtra("_chat_user")).userName);

        // The system message entry opens its own screen.
        messages.getView().findViewById(R.id.my_message_sys_root).performClick();
        assertNotNull(AppHost.openedWith(SysMessageActivity.class, 5000));

        // A long press asks for deletion, and confirming it must empty the list.
        AppHost.holdRow(rows, 1);
        AppHost.pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(rows).isEmpty(), 5000));
    }

    @Test
    public void aChatShowsItsHistorySendsAndShowsWhatArrives() throws Exception {
        peer.send(me, "text", "早上好");
        assertTrue(AppHost.runUntil(() -> conversation().result == 1, 10000));
        XmppUser other = new XmppUser();
        other.userName = peerName();
        // Opens the chat for the peer through the _chat_user extra. Its history is the one message
        // stored above.
        org.robolectric.android.controller.ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("_chat_user", other)).setup();
        ChatActivity screen = chat.get();
        RecyclerView list = screen.findViewById(R.id.mlv_chat);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 1, 5000));

        AppHost.type(screen, R.id.eet_input, "老师好");
        AppHost.tap(screen, R.id.iv_send);
        // Waits up to ten seconds for the typed text to reach the peer.
        Message got = peer.received.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("老师好", got.getBody());

        // a photo picked from the gallery goes as Base64 text marked as an image
        java.util.ArrayList<String> picked = AppHost.pickedPhoto("photo.png");
        AppHost.tap(screen, R.id.iv_add_attached);
        // Tapping attach starts the multi-image selector for a result. The picked path is then
        // delivered by hand under select_result.
        Intent gallery = AppHost.startedForResult(screen, me.nereo.multi_image_selector.MultiImageSelectorActivity.class, 5000).intent;
        shadowOf(screen).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertTrue(AppHost.runUntil(() -> !peer.received.isEmpty(), 10000));
        Message image = peer.received.poll();
        // The image is marked by a messageType of image inside customelement in the im.pt.com
        // namespace, and its body must decode as Base64.
        assertEquals("image", ((org.jivesoftware.smack.packet.StandardExtensionElement) image.getExtension("customelement", "http://im.pt.com")).getFirstElement("messageType").getText());
        assertTrue(Base64.getDecoder().decode(image.getBody()).length > 0);

        peer.send(me, "text", "收到");
        // The list holds four rows: the history message, the text and the image sent, and the
        // received message, which comes last.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 4
                && "收到".equals(((ChatEntity) AppHost.rows(list).get(3)).content), 10000));
        // no notification while the chat is open
        ((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        peer.send(me, "text", "再见");
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 5, 10000));
        assertNull(chatNotification());

        // another screen over the chat: what arrives is notified again
        chat.pause();
        peer.send(me, "text", "在吗");
        // A paused chat counts as not open, so the sixth row arrives together with a notification.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list).size() == 6 && chatNotification() != null, 10000));

        // closing the chat marks the conversation read, with its last message
        int id = conversation().id;
        // Stopping and destroying the chat sets the unread count to 0 and keeps the last message
        // in the same row, since the id is unchanged.
        chat.stop().destroy();
        assertTrue(AppHost.runUntil(() -> conversation().result == 0 && "在吗".equals(conversation().content), 5000));
        assertEquals(id, conversation().id);
    }

    @Test
    public void theProfileOpensAChat() {
        // The peer's user id comes from the backend using the stored token, and the profile screen
        // takes it as _user_id.
        int id = com.obvirio.palmteacher.teacher.user.api.UserRequestModel.getInstance()
                .getFriendInfo(UserStorage.getUserToken(), peerName()).blockingFirst().data.id;
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("_user_id", id)).setup().get();
        assertTrue(AppHost.runUntil(() -> peerName().equals(AppHost.text(profile, R.id.tv_friend_info_name)), 5000));
        AppHost.tap(profile, R.id.btn_user_info_send_msg);
        Intent chat = AppHost.openedWith(ChatActivity.class, 5000);
        // Here the extra is a BaseUserEntity, so it is converted to XmppUser before the names are
        // compared.
        assertEquals(peerName(), XmppUser.fromBaseUserEntity((com.obvirio.common.entity.BaseUserEntity) chat.getSerializableExtra("_chat_user")).userName);
    }

    @Test
    public void upgradingTheDatabaseFromVersionOneKeepsTheContacts() {
        // The DAO's open handle is closed before the file is deleted, so the helper below opens
        // the newly created file.
        XmppDao.getInstance().close();
        AppHost.app().deleteDatabase("Xmpp.db");
        SQLiteDatabase old = AppHost.app().openOrCreateDatabase("Xmpp.db", Context.MODE_PRIVATE, null);
        // The contact table as it stood at version 1, with one row inserted.
        old.execSQL("create table contact(user_id INTEGER, name TEXT,real_name TEXT,nick_name TEXT,avatar TEXT,tel TEXT,time INTEGER,gender INTEGER)");
        old.execSQL("insert into contact(user_id, name, nick_name) values (7, 'lee', '李老师')");
        // Marking the file as version 1 makes getWritableDatabase run the helper's upgrade, which
        // must leave version 2.
        old.setVersion(1);
        old.close();
        SQLiteDatabase upgraded = new XmppDatabaseHelper(AppHost.app()).getWritableDatabase();
        assertEquals(2, upgraded.getVersion());
        // The row written at version 1 must survive the upgrade with its nick name.
        android.database.Cursor c = upgraded.rawQuery("select nick_name from contact where name = ?", new String[]{"lee"});
        assertTrue(c.moveToFirst());
        assertEquals("李老师", c.getString(0));
    }
}
