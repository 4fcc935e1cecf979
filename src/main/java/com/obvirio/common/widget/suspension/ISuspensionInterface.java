/*
 * Lets an item say whether it shows a suspension and supply its tag.
 */
package com.obvirio.common.widget.suspension;

public interface ISuspensionInterface {
    /**
     * 是否需要悬浮
     */
    boolean isShowSuspension();

    String getSuspensionTag();
}
