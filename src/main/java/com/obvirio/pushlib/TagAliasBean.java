/*
 * Holds one tag or alias operation: its action code, the tags or alias involved, and a flag saying
 * which of the two it targets. toString lists all four fields.
 */
package com.obvirio.pushlib;

import java.util.Set;

/**
 * 标签、别名
 */

public class TagAliasBean {
    /**
     * 操作类型
     */
    public int action;
    /**
     * 设置的标签
     */
    public Set<String> tags;
    /**
     * 设置的别名
     */
    public String alias;
    /**
     * 操作别名或者标签
     */
    public boolean isAliasAction;

    @Override
    public String toString() {
        return "TagAliasBean{" +
                "action=" + action +
                ", tags=" + tags +
                ", alias='" + alias + '\'' +
                ", isAliasAction=" + isAliasAction +
                '}';
    }
}
