/*
 * Builds signed GET request URLs for the video upload service. The create and refresh methods each
 * return one action's parameter map, and createCommonParams returns the shared credential fields
 * with a fresh nonce on every call. buildRequestUrl merges both maps, signs the joined query with
 * HMAC using the secret and appends the result. trimChar and joinTags turn a tag list into a
 * single comma-separated value.
 */
package com.alibaba.sdk.android.vod.upload.request;

import com.alibaba.sdk.android.vod.upload.model.VideoUploadInfo;
import com.aliyun.auth.common.NonceUtils;
import com.aliyun.auth.common.SignatureUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodRequestBuilder {

    /**
     * Each pass strips at most one leading and one trailing trimChar, then loops again while
     * either end still holds one. Example: ",,a," becomes ",a" and then "a". Empty input is
     * returned unchanged, and null input throws on value.length().
     */
    public static String trimChar(String oriString, char trimChar) {
        // trim character
        boolean cont = true;
        String value = oriString;
        while (cont && value.length() > 0) {
            int start = 0;
            int end = value.length();
            int startfind = value.indexOf(trimChar);
            if (startfind == 0) {
                start = 1;
            }
            int endfind = value.lastIndexOf(trimChar);
            // The endfind >= start test keeps a single-character value such as "," from giving end
            // < start; "," yields substring(1,1), which is "".
            if (endfind >= start && endfind + 1 == value.length()) {
                end = endfind;
            }
            value = value.substring(start, end);

            boolean st = false;
            boolean en = false;
            int startfind2 = value.indexOf(trimChar);
            if (startfind2 == 0) {
                st = true;
            }
            int endfind2 = value.lastIndexOf(trimChar);
            // On an empty value lastIndexOf gives -1, so en becomes true, but the loop still ends
            // because its length test fails.
            if (endfind2 + 1 == value.length()) {
                en = true;
            }
            if (st || en) {
                cont = true;
            } else {
                cont = false;
            }
        }
        return value;
    }

    /**
     * The string to sign is the HTTP method, the encoded "/" path and the encoded merged query,
     * joined by "&". The Signature parameter is left out of the signed text and only appended to
     * the URL afterwards.
     */
    private static String buildSignedUrl(String baseUrl, String method, Map<String, String> commonParams,
            Map<String, String> privateParams, String accessKeySecret) {
        String reqURL = baseUrl;
        // joint parameters
        String jointQuery = SignatureUtils.buildQueryString(SignatureUtils.mergeParams(commonParams, privateParams));

        // building token for signing
        String stringToSign = method + "&" + SignatureUtils.percentEncode("/") + "&" + SignatureUtils.percentEncode(jointQuery);

        // do signing
        String signature = SignatureUtils.hmacSign(accessKeySecret, stringToSign);

        reqURL += "?" + jointQuery + "&" + SignatureUtils.percentEncode("Signature") + "=" + SignatureUtils.percentEncode(signature);
        return reqURL;
    }

    /**
     * Each tag is prefixed with a comma and the leading comma is then trimmed, so ["a","b"] gives
     * ",a,b" and then "a,b". Commas at the very ends of the first or last tag are trimmed as well,
     * and a null or empty list gives "".
     */
    private static String joinTags(List<String> tags) {
        String tagsString = "";
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                String t = tags.get(i);
                // A null element in the list throws here.
                tagsString += "," + t.toString();
            }
            return trimChar(tagsString, ',');
        }
        return tagsString;
    }

    public static String buildRequestUrl(Map<String, String> privateParams, Map<String, String> commonParams,
            String accessKeySecret) {
        String baseUrl = "https://vod.cn-shanghai.aliyuncs.com/";
        return buildSignedUrl(baseUrl, "GET", privateParams, commonParams, accessKeySecret);
    }

    public static Map<String, String> createUploadImageParams() {
        Map<String, String> privateParams = new HashMap<String, String>();
        privateParams.put("Action", "CreateUploadImage");
        privateParams.put("ImageType", "cover");
        privateParams.put("ImageExt", "png");
        return privateParams;
    }

    /**
     * UserData is sent only when transcoding is off; with transcoding on, TranscodeMode is
     * FastTranscode and UserData is omitted.
     */
    public static Map<String, String> createUploadVideoParams(VideoUploadInfo mCurrentVideoInfo,
            boolean mTranscodeNeeded) {
        Map<String, String> privateParams = new HashMap<String, String>();
        privateParams.put("Action", "CreateUploadVideo");
        privateParams.put("Title", mCurrentVideoInfo.getTitle());
        privateParams.put("FileName", mCurrentVideoInfo.getFileName());
        privateParams.put("FileSize", mCurrentVideoInfo.getFileSize());
        privateParams.put("Description", mCurrentVideoInfo.getDescription());
        privateParams.put("CoverURL", mCurrentVideoInfo.getCoverUrl());
        privateParams.put("CateId", String.valueOf(mCurrentVideoInfo.getCateId()));
        privateParams.put("Tags", joinTags(mCurrentVideoInfo.getTags()));
        privateParams.put("TranscodeMode", mTranscodeNeeded? "FastTranscode": "NoTranscode");
        if (mTranscodeNeeded == false)
            privateParams.put("UserData", mCurrentVideoInfo.getUserData());
        return privateParams;
    }

    public static Map<String, String> refreshUploadVideoParams(String videoId) {
        Map<String, String> privateParams = new HashMap<String, String>();
        privateParams.put("Action", "RefreshUploadVideo");
        privateParams.put("VideoId", videoId);
        return privateParams;
    }

    /**
     * Each call generates a new SignatureNonce, so a fresh map is needed for every signed request.
     */
    public static Map<String, String> createCommonParams(String accessKeyId, String securityToken, String requestId) {
        Map<String, String> commonParams = new HashMap<String, String>();
        commonParams.put("Format", "json");
        commonParams.put("Version", "2017-03-21");
        commonParams.put("AccessKeyId", accessKeyId);
        commonParams.put("SignatureMethod", "HMAC-SHA1");
        commonParams.put("SignatureVersion", "1.0");
        commonParams.put("SignatureNonce", NonceUtils.generateNonce());
        commonParams.put("RequestId", requestId);

        // SecurityToken is added only when it is non-null and non-empty, so plain key credentials
        // omit it.
        if (securityToken != null && securityToken.length() > 0) {
            commonParams.put("SecurityToken", securityToken);
        }
        return commonParams;
    }
}
