package com.obvirio.common.widget.bottomnavigation;

/**
 * One tab of BottomNavigationBar: its icon when selected, its icon otherwise, and its title.
 */
public class BottomNavigationItem {

    final int activeIconResource;
    int inactiveIconResource;
    final String title;

    public BottomNavigationItem(int iconResource, String title) {
        this.activeIconResource = iconResource;
        this.inactiveIconResource = iconResource;
        this.title = title;
    }

    public BottomNavigationItem setInactiveIconResource(int inactiveIconResource) {
        this.inactiveIconResource = inactiveIconResource;
        return this;
    }
}
