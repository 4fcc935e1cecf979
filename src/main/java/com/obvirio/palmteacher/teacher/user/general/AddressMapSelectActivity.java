/*
 * Lets the user pick an address on an AMap 2D map and returns it, with its coordinates, to the
 * calling activity. The shared latitude, longitude and cityCode fields are written from three
 * places: the device location at start, with a fixed fallback coordinate; a tap on the map; or a
 * tapped POI search hit. The confirm button later sends those fields. The start location and map
 * taps run an asynchronous reverse geocode whose first nearby POI fills the title and detail
 * fields, while keyword searches fill a recycler list of POIs. The MapView is given the activity's
 * create, resume, pause, save-state and destroy callbacks.
 */
package com.obvirio.palmteacher.teacher.user.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obvirio.common.base.view.BasePortraitActivity;
import com.obvirio.common.utils.LocationHelper;
import com.obvirio.common.utils.TipsUtils;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.palmteacher.teacher.user.R;
import com.obvirio.palmteacher.teacher.user.adapter.MapAddressAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressMapSelectActivity extends BasePortraitActivity implements AMap.OnMapClickListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Created in onCreate through initGeocodeSearch, and created again by reverseGeocode if it is
     * still null.
     */
    private GeocodeSearch geocodeSearch;

    private MapView mapView;

    private RecyclerView poiRecyclerView;
    private TextView locationAddrView;
    private EditText addressDetailEdit;

    /**
     * Backing list shared with poiAdapter. It stays null until the first successful search, and
     * item click positions index into it.
     */
    private List<PoiItem> poiItems;
    private MapAddressAdapter poiAdapter;

    /**
     * Holds the latest query so onPoiSearched can drop results from an earlier, slower search.
     */
    private PoiSearch.Query poiQuery;

    private AMap aMap;
    /**
     * Coordinates returned on confirm. They are set by the location callback, a map tap or a POI
     * pick, whichever came last.
     */
    private double latitude;
    private double longitude;
    /**
     * Scopes the next POI search. An empty value gives the query no city.
     */
    private String cityCode;

    /**
     * The result comes back to the caller's onActivityResult under reqCode with the extras
     * _address, _latitude and _longitude.
     */
    public static final void start(Activity activity, int reqCode){
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/addrmapselectactivity").navigation(activity, reqCode);
    }

    private void moveCamera(LatLng latLng){
        // CameraPosition takes target, zoom, tilt and bearing, so this gives zoom 18 with a 30
        // degree tilt and a 30 degree bearing.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18,
                30, 30)));
    }

    private void searchPoi(String keyword){
        // An empty keyword only shows a toast, and no query is built.
        if (TextUtils.isEmpty(keyword)){
            TipsUtils.showShortToast("请输入关键字");
            return;
        }

        // An empty type string puts no category filter on the search. setCityLimit(false) lets
        // results come from outside cityCode, so the city only biases the search.
        poiQuery = new PoiSearch.Query(keyword, "", TextUtils.isEmpty(cityCode) ? "" : cityCode);
        // Only the first page of 20 results is requested, and nothing here asks for further pages.
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(1);
        poiQuery.setCityLimit(false);

        PoiSearch ps = new PoiSearch(this, poiQuery);
        ps.setOnPoiSearchListener(this);
        ps.searchPOIAsyn();
    }

    private void addMarker(LatLng latLng){
        // Removes every overlay first, so at most one marker is shown at a time.
        aMap.clear();

        // The drawable is wrapped in an ImageView so BitmapDescriptorFactory.fromView can turn it
        // into the marker icon.
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.user_ic_location_on_primary_40dp);
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(iv)).position(latLng).draggable(true);
        aMap.addMarker(options);
    }

    private void reverseGeocode(LatLng latLng){
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Asks for POIs within 200 metres of the point, in the AMap coordinate system.
        RegeocodeQuery rq = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

        // Creates the geocoder on demand so this method also works if it runs before
        // initGeocodeSearch.
        if (geocodeSearch == null){
            initGeocodeSearch();
        }

        geocodeSearch.getFromLocationAsyn(rq);
    }

    private void initRecyclerView(){
        poiAdapter = new MapAddressAdapter(poiItems);

        poiRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        poiRecyclerView.setAdapter(poiAdapter);
        poiRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is valid because poiItems is the same list that onPoiSearched
                // handed to the adapter.
                PoiItem item = poiItems.get(position);

                // Adopting the POI's city biases any following search toward it.
                cityCode = item.getCityCode();
                locationAddrView.setText(item.getTitle());
                addressDetailEdit.setText(item.getSnippet());

                // No reverse geocode is needed here, because the item already supplies both the
                // title and the detail text.
                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(),
                        item.getLatLonPoint().getLongitude());
                moveCamera(latLng);

                // Hides the list once a POI is picked. The next successful search makes it visible
                // again.
                poiRecyclerView.setVisibility(View.GONE);

                latitude = latLng.latitude;
                longitude = latLng.longitude;

                addMarker(latLng);
            }
        });
    }

    private void initMap(){
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);

        MyLocationStyle lStyle = new MyLocationStyle();
        // Follow mode keeps the camera on the device position as location updates arrive.
        lStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
        aMap.setMyLocationStyle(lStyle);
        aMap.setMyLocationEnabled(true);

        // The camera starts at a fixed coordinate at zoom 18 until a location arrives. The
        // location callback uses the same coordinate as its fallback.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.553971, 104.069791), 18));
        aMap.setOnMapClickListener(this);
    }

    private void initGeocodeSearch(){
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // On failure only a toast is shown, and the address fields keep their previous
                // text.
                if (rCode == AMapException.CODE_AMAP_SUCCESS){
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    // cityCode is updated before the POI check, so it changes even when no POI is
                    // found.
                    cityCode = regeocodeAddress.getCityCode();

                    List<PoiItem> pois = regeocodeAddress.getPois();
                    // With no nearby POI both fields are cleared, so the confirm button rejects
                    // the empty address until another point or POI is chosen.
                    if (pois == null || pois.isEmpty()){
                        locationAddrView.setText("");
                        addressDetailEdit.setText("");
                        TipsUtils.showShortToast("获取地址失败");
                        return;
                    }
                    // Only the first POI the service returns is used as the address.
                    PoiItem poiItem = pois.get(0);
                    String temAddr = poiItem.getTitle();
                    String detailAddr = poiItem.getSnippet();

                    locationAddrView.setText(temAddr);
                    addressDetailEdit.setText(detailAddr);
                }else{
                    TipsUtils.showShortToast("获取地址失败");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_addr_map_select);
        mapView = (MapView) findViewById(R.id.amap_view);
        addressDetailEdit = (EditText) findViewById(R.id.et_addr_detail);
        locationAddrView = (TextView) findViewById(R.id.tv_location_addr);
        SearchBar searchBar = (SearchBar) findViewById(R.id.search_confirm_address);
        poiRecyclerView = (RecyclerView) findViewById(R.id.rv_confirm_address);
        TextView confirmView = (TextView) findViewById(R.id.tv_confirm_addr);

        // The map view gets its create call with the saved state before initMap asks it for the
        // map.
        mapView.onCreate(savedInstanceState);

        initMap();
        // Set up eagerly so the location callback's reverse geocode finds a listener already
        // attached.
        initGeocodeSearch();

        // The search key and a tap on the bar's right-hand tip both start the same POI search.
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword, String extra) {
                searchPoi(keyword);
            }
        });
        searchBar.setOnRightTipsClickListener(new SearchBar.OnRightTipsClickListener() {
            @Override
            public void onClicked(String content, String extra) {
                searchPoi(content);
            }
        });

        // On success the device's city code and coordinates are stored. On failure the fixed
        // fallback coordinates are used and cityCode is left unchanged.
        LocationHelper.getInstance().requestLocation(new LocationHelper.AMapLocationListener() {
            @Override
            public void onLocationResult(AMapLocation aMapLocation, boolean succeed) {
                if (succeed){
                    cityCode = aMapLocation.getCityCode();
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                }else{
                    latitude = 30.553971;
                    longitude = 104.069791;
                }

                LatLng latLng = new LatLng(latitude, longitude);
                // Unlike a map tap, no marker is added for the start position. Only the address
                // fields and the camera are updated.
                reverseGeocode(latLng);

                moveCamera(latLng);
            }
        });

        initRecyclerView();

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title means no address was resolved, for example after a reverse
                // geocode that found no POI.
                String addr = locationAddrView.getText().toString().trim();
                if (TextUtils.isEmpty(addr)){
                    TipsUtils.showShortToast("地址获取失败");
                    return;
                }

                String detail = addressDetailEdit.getText().toString().trim();
                if (TextUtils.isEmpty(detail)){
                    TipsUtils.showShortToast("请将信息补充完整，以便为您提供及时准确的配送服务");
                    return;
                }

                // Joined with no separator, so the title "Building A" and the detail "Room 3" give
                // "Building ARoom 3".
                String address = addr + detail;
                Intent intent = new Intent();
                intent.putExtra("_address", address);
                intent.putExtra("_latitude", latitude);
                intent.putExtra("_longitude", longitude);
                // The coordinates are returned as doubles and can still hold the fallback values
                // when location failed and nothing was picked.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The coordinates are stored before the geocode returns, so confirm sends the tapped point
        // even if the address lookup fails.
        latitude = latLng.latitude;
        longitude = latLng.longitude;

        addMarker(latLng);
        reverseGeocode(latLng);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        String msg = "搜索出现异常，请稍后再试";
        if (rCode == AMapException.CODE_AMAP_SUCCESS){
            if (poiResult != null && poiResult.getQuery() != null){
                // Drops results whose query is not the latest one, so an earlier search cannot
                // replace newer results.
                if(!poiResult.getQuery().equals(poiQuery)){
                    return;
                }

                List<PoiItem> items = poiResult.getPois();
                List<SuggestionCity> cities = poiResult.getSearchSuggestionCitys();
                if (items != null && items.size() > 0){
                    // The list is created once and then cleared and refilled, so it stays the same
                    // object the item click handler reads.
                    if (poiItems == null){
                        poiItems = new ArrayList<>();
                    }else{
                        poiItems.clear();
                    }

                    poiItems.addAll(items);
                    poiAdapter.setNewData(poiItems);
                    if (poiRecyclerView.getVisibility() == View.GONE){
                        poiRecyclerView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                if (cities != null && cities.size() > 0){
                }
            }
            // Reached on success when the result or its query is null, or when no POIs came back.
            msg = "未搜索到相关数据";
        }

        TipsUtils.showShortToast(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
