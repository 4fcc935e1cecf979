package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

/**
 * Stand-in for JPush (see JPushInterface): the answer to an alias or tag operation.
 */
public class JPushMessage implements Serializable {

    /**
     * Unlike JPush's own JPushMessage, it carries no tag-check result (getTagCheckStateResult).
     */
    private final int sequence;
    private final String alias;
    private final Set<String> tags;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, Set<String> tags, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    public Set<String> getTags() {
        return tags;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
