/*
 * Paged list response: Gson maps the JSON list key to list, and the other fields carry paging
 * state such as the current, previous and next page, page size and totals.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 列表数据
 *
 * @param <E> 数据列表实体类型
 */
public class BaseListEntity<E> {

    public boolean firstPage;
    @SerializedName(value = "list")
    public List<E> list;
    public int firstResult;
    public int nextPage;
    public int pageIndex;
    public int pageSize;
    public int prePage;
    public int totalCount;
    public int totalPage;
    public boolean lastPage;
}
