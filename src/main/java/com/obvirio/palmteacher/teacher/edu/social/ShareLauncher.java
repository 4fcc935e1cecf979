/*
 * Builds a share-page address for a content type and id, adds whichever login tokens are stored,
 * and asks the web module to open it. The base text is a format pattern whose first slot takes the
 * page type and whose second takes the integer id. Both slots are filled only at the end, after
 * the switch has resolved the type string. An empty or unrecognized type returns before anything
 * is opened.
 */
package com.obvirio.palmteacher.teacher.edu.social;

import android.text.TextUtils;

import com.obvirio.common.modulecall.WebModule;
import com.obvirio.common.utils.UserStorage;

import java.util.Locale;

public class ShareLauncher {
    public void share(String shareType, int id, boolean teacher) {
        // TextUtils.isEmpty also catches null, which keeps the string switch below from being
        // reached with a null value.
        if (TextUtils.isEmpty(shareType)) {
            return;
        }

        StringBuilder shareUrlBuilder = new StringBuilder("http://share.example/resource/site_1/app_res/share/share_")
                .append("%1$s")
                .append(".html?from=study&id=")
                .append("%2$d");

        String appToken = UserStorage.getAppToken();
        String userToken = UserStorage.getUserToken();

        // Each token is added only when it is present, so with neither token stored the address
        // ends right after the id.
        if (!TextUtils.isEmpty(appToken)) {
            shareUrlBuilder.append("&apptoken=");
            shareUrlBuilder.append(appToken);
        }

        if (!TextUtils.isEmpty(userToken)) {
            shareUrlBuilder.append("&usertoken=");
            shareUrlBuilder.append(userToken);
        }

        String realShareType = "";
        switch (shareType) {
            case "news":
                realShareType = "news";
                break;
            // "teacher" is the one type that depends on the flag: with teacher false and id 42,
            // the page becomes share_organization.html?from=study&id=42.
            case "teacher":
                if (teacher) {
                    realShareType = "teacher";
                    break;
                }

                realShareType = "organization";
                break;
            case "study":
                realShareType = "study";
                break;
            case "video":
                realShareType = "video";
                break;
            case "live":
                realShareType = "live";
                break;
            case "match":
                realShareType = "match";
                break;
            case "vote":
                realShareType = "vote";
                break;
            case "activity":
                realShareType = "activity";
                break;
            case "course":
                realShareType = "course";
                break;
            case "recruit":
                realShareType = "recruit";
                break;
            default:
                break;
        }

        // Any type that is not listed leaves the empty string and ends here without opening a
        // page.
        if (TextUtils.isEmpty(realShareType)) {
            return;
        }

        WebModule.openSupportNative(String.format(Locale.getDefault(), shareUrlBuilder.toString(), realShareType, id));
    }
}
