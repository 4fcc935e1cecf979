package cn.jpush.android.data;

import java.io.Serializable;

/**
 * Stand-in for JPush (see JPushInterface): a notification the app posts itself.
 */
public class JPushLocalNotification implements Serializable {
    private int builderId;
    private String content;
    private String title;
    private long notificationId;

    /**
     * The builder id is stored but never read, so unlike JPush, where it selects a notification
     * style, it changes nothing here.
     */
    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }
}
