/*
 * Converts an incoming Smack chat message into an XmppMessage record marked as received.
 * parseMessage reads the body, the sender's localpart and the current account, then looks for a
 * custom extension element whose messageType child selects how the body is handled. For image,
 * audio and video, the Base64 body is decoded into a file under the app's files directory and the
 * content becomes that file path; for audio, the file is also opened with MediaPlayer to read its
 * length in seconds. Other types keep the raw body as content. A single shared instance is handed
 * out by instance() through a lazily loaded holder class.
 */
package com.obvirio.xmpp.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.obvirio.common.utils.FileUtil;
import com.obvirio.common.utils.LogUtils;
import com.obvirio.common.utils.UserStorage;
import com.obvirio.xmpp.entity.XmppMessage;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;

/**
 * Holds no fields, so the one shared instance can be used by any number of callers.
 */
public class ChatMessageParser {
    private ChatMessageParser() {

    }

    /**
     * The JVM creates the instance the first time SingletonHolder is touched, and class
     * initialization is thread-safe, so no locking is needed.
     */
    public static ChatMessageParser instance() {
        return SingletonHolder.instance;
    }


    /**
     * When the body is null or empty, this returns a blank XmppMessage with default field values
     * rather than null, so callers must check its fields to detect that case.
     */
    public XmppMessage parseMessage(Context context, Message message) {
        LogUtils.info("XmppService", message.getType().toString());
        if (!TextUtils.isEmpty(message.getBody())) {
            String content = message.getBody();
            String user = UserStorage.getAccount();
            // getLocalpartOrThrow throws if the sender address has no localpart, and that
            // exception is not caught here.
            String sender = message.getFrom().getLocalpartOrThrow().toString();

            // Stays "text" with a zero duration when the custom extension is absent.
            String msgType = "text";
            int duration = 0;
            if (message.hasExtension("customelement", "http://im.pt.com")){
                StandardExtensionElement element =  (StandardExtensionElement) message.getExtension("customelement", "http://im.pt.com");
                if (element != null) {

                    StandardExtensionElement typeElement = element.getFirstElement("messageType");
                    // A missing messageType child and an empty text both end up as "text" on the
                    // next line, so msgType is never null past this point.
                    msgType = typeElement == null ? null : typeElement.getText();
                    msgType = TextUtils.isEmpty(msgType) ? "text" : msgType;
                    String body = message.getBody();
                    // Media bodies are written to local files and the content becomes the file path
                    if (TextUtils.equals(msgType, "image")) {
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        // The name joins account, sender and the millisecond clock with no
                        // extension, e.g. "u1" + "u2" + timestamp.
                        String fileName = user + sender + timestamp;
                        String fileDir = context.getFilesDir().getAbsolutePath() + File.separator + "/chatImg" + File.separator;
                        // If the directory cannot be created, content becomes empty, so the Base64
                        // payload is not kept in the message.
                        if (FileUtil.createDirectories(fileDir)) {

                            FileUtil.writeBase64ToFile(body, fileDir + fileName);
                            content = fileDir + fileName;
                        } else {
                            content = "";
                        }
                    } else if (TextUtils.equals(msgType, "audio")) {

                        String timestamp = String.valueOf(System.currentTimeMillis());
                        String fileName = user + sender + timestamp;
                        String fileDir = context.getFilesDir().getAbsolutePath() + File.separator + "/chatAudio" + File.separator;
                        if (FileUtil.createDirectories(fileDir)) {
                            FileUtil.writeBase64ToFile(body, fileDir + fileName);
                            content = fileDir + fileName;
                            // The player is prepared synchronously only to read the clip length;
                            // it never plays.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(content);
                                mediaPlayer.prepare();
                                // getDuration is in milliseconds and integer division truncates,
                                // e.g. 4500 ms gives 4 seconds; if prepare throws, duration stays
                                // 0.
                                duration = mediaPlayer.getDuration() / 1000;
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Releasing in finally frees the native player on both success and
                                // failure.
                                mediaPlayer.release();
                            }
                        } else {
                            content = "";
                        }
                    } else if (TextUtils.equals(msgType, "video")) {

                        String timestamp = String.valueOf(System.currentTimeMillis());
                        String fileName = user + sender + timestamp;
                        String fileDir = context.getFilesDir().getAbsolutePath() + "/chatVideo" + File.separator;
                        if (FileUtil.createDirectories(fileDir)) {
                            FileUtil.writeBase64ToFile(body, fileDir + fileName);
                            content = fileDir + fileName;
                        } else {
                            content = "";
                        }
                    } else {
                        // Any other type, including an explicit "text", keeps the raw body as
                        // content.
                        content = message.getBody();

                    }
                }
            }


            // The local account fills both user and receiver, and the remote side fills both
            // otherUser and sender; time is when this parse ran, not a server timestamp.
            XmppMessage newMessage = new XmppMessage();
            newMessage.user = user;
            newMessage.otherUser = sender;
            newMessage.type = XmppMessage.Type.CHAT;
            newMessage.bodyType = msgType;
            newMessage.content = content;
            newMessage.time = System.currentTimeMillis();
            newMessage.duration = duration;
            newMessage.result = 1;
            newMessage.flowType = XmppMessage.FlowType.RECEIVE;
            newMessage.sender = sender;
            newMessage.receiver = user;

            return newMessage;
        }
        return new XmppMessage();
    }


    private static class SingletonHolder {
        private static ChatMessageParser instance = new ChatMessageParser();
    }
}
