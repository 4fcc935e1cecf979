/*
 * Orders a follow list for an index bar. Entries that need pinyin get an uppercase pinyin of their
 * target and a one-letter tag, and they are sorted after the entries that do not need it, which
 * keep their input order at the front. The caller's list object is cleared and refilled, so it
 * holds the new order afterwards.
 */
package com.obvirio.palmteacher.teacher.user.social;

import com.obvirio.common.widget.IndexBar.widget.IndexBar;
import com.obvirio.palmteacher.teacher.user.entity.FriendEntity;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gives each followed user the pinyin of their name and its first letter as index tag ("#" for
 * a name that does not start with a letter), then sorts them A-Z with "#" last. Top entries keep
 * their order at the front.
 */
public class FriendIndexDataHelper implements IndexBar.DataHelper<FriendEntity> {

    /**
     * Each char takes its first reading with its digits removed. Chars that have no reading, such
     * as Latin letters or digits, are kept as they are, so "Tom" gives "TOM".
     */
    private static String pinyin(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            builder.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0].replaceAll("[0-9]", ""));
        }
        return builder.toString().toUpperCase();
    }

    @Override
    public void sortSourceDatas(List<FriendEntity> datas) {
        List<FriendEntity> tops = new ArrayList<>();
        List<FriendEntity> others = new ArrayList<>();
        for (FriendEntity friend : datas) {
            if (friend.isNeedToPinyin()) {
                String pinyin = pinyin(friend.getTarget());
                friend.setBaseIndexPinyin(pinyin);
                // The tag is the first letter when it lies in A-Z. An empty target, or one
                // starting with a digit or a symbol (for example "9x" gives "9X"), is tagged "#".
                friend.setBaseIndexTag(!pinyin.isEmpty() && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z'
                        ? pinyin.substring(0, 1) : "#");
                others.add(friend);
            } else {
                tops.add(friend);
            }
        }
        // Entries tagged "#" go after every lettered one. Otherwise plain String order of the
        // pinyin decides, and because Collections.sort is stable, equal pinyins keep their input
        // order.
        Collections.sort(others, new Comparator<FriendEntity>() {
            @Override
            public int compare(FriendEntity a, FriendEntity b) {
                boolean aOther = "#".equals(a.getBaseIndexTag());
                boolean bOther = "#".equals(b.getBaseIndexTag());
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        datas.clear();
        datas.addAll(tops);
        datas.addAll(others);
    }
}
