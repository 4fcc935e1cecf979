package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.Collections;

/**
 * Stand-in for the AMap search SDK, whose place search is AMap's server and is not here: every
 * search answers, on the main thread, that nothing was found.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(query, Collections.<PoiItem>emptyList(),
                            Collections.<SuggestionCity>emptyList()), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public static class Query {
        private final String keyword;

        /**
         * Type and city are dropped here; AMap's query narrows the search by both.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        /**
         * Page size, page number and the city limit are ignored here, since every search answers
         * empty.
         */
        public void setPageSize(int size) {
        }

        public void setPageNum(int page) {
        }

        public void setCityLimit(boolean limit) {
        }
    }
}
