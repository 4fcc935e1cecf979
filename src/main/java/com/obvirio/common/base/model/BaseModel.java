/*
 * Helpers for subclasses building OkHttp request bodies. Text and number values become text/plain
 * bodies. Files become multipart/form-data parts named after each file, placed either under a
 * caller-given form field or under the fixed field "file". getAppToken reads the stored app token
 * from UserStorage.
 */
package com.obvirio.common.base.model;

import com.obvirio.common.base.impl.IModel;
import com.obvirio.common.utils.UserStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Description：基础Model
 */
public class BaseModel implements IModel {

    /**
     * 转化为RequestBody
     *
     * @param value
     * @return
     */
    protected RequestBody convertToRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * 转化为RequestBody
     *
     * @param value
     * @return
     */
    protected RequestBody convertToRequestBody(int value) {
        // Numbers go through String.valueOf, so 3 is sent as "3" and 2.5f as "2.5".
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * 转化为RequestBody
     *
     * @param value
     * @return
     */
    protected RequestBody convertToRequestBody(float value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * 转化为RequestBody
     *
     * @param value
     * @return
     */
    protected RequestBody convertToRequestBody(double value) {
        // A double such as 0.1 is sent as "0.1"; a large value like 1e20 becomes "1.0E20" through
        // String.valueOf.
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * 文件转换为MultipartBody.Part
     *
     * @param paramName 参数名
     * @param file      文件
     * @return
     */
    protected MultipartBody.Part fileToMultipartBodyPart(String paramName, File file) {
        // The file's bytes are read when the body is written, not here; the part's filename comes
        // from file.getName(), so only the last path segment is sent.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(paramName, file.getName(), requestBody);
    }

    /**
     * 文件列表转换为MultipartBody.Part列表
     *
     * @param paramName 参数名
     * @param files     文件列表
     * @return
     */
    protected List<MultipartBody.Part> filesToMultipartBodyParts(String paramName, List<File> files) {
        // One part is built per file, in list order; an empty list gives an empty result and a
        // null list throws from files.size().
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData(paramName, file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 文件列表转换为MultipartBody.Part列表
     *
     * @param files 文件列表
     * @return
     */
    protected List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Every part uses the field name "file", so all parts in the result share one field
            // name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 获取AppToken
     */
    protected String getAppToken() {
        return UserStorage.getAppToken();
    }

}
