package com.obvirio.common.widget.IndexBar.bean;

import com.obvirio.common.widget.suspension.ISuspensionInterface;

/**
 * An item of an index bar list: the text it is sorted and indexed by (its target, turned into
 * pinyin when it asks for it) and the index letter it falls under.
 */
public interface BaseIndexBean extends ISuspensionInterface {

    boolean isNeedToPinyin();

    String getTarget();

    String getBaseIndexTag();
}
