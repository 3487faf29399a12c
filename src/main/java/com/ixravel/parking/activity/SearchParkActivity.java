/*
 * Lets the user pick a parking destination and hands it back to the calling screen as a result
 * with code 100. Each edit of the search box sends a keyword suggestion request to the Baidu
 * suggestion service, built from the coordinates and city in the starting intent; results replace
 * destinationList, which the inner ListAdapter draws. While the box is blank, a paged list of
 * saved past searches from the local database is shown instead. A recommended parking lot, fetched
 * over HTTP at start, can also be chosen. Choosing a suggestion also saves it to history; choosing
 * a history row or the recommendation only returns its coordinates.
 */
package com.ixravel.parking.activity;

import model.SearchBean;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ixravel.parking.R;
import com.ixravel.parking.adapter.BaseRecyclerAdapter;
import com.ixravel.parking.adapter.SearchHistoryAdapter;
import com.ixravel.parking.config.PathConstants;
import com.ixravel.parking.http.HttpHelper;
import com.ixravel.parking.manager.LocationManager;
import com.ixravel.parking.manager.MyDaoManager;
import com.ixravel.parking.model.RecommendParkBean;
import com.ixravel.parking.utils.DateUtils;
import com.ixravel.parking.utils.Logger;
import com.ixravel.parking.utils.UIUtils;

import dao.SearchBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and suggestion listener, so both are registered with this.
 */
public class SearchParkActivity extends BaseActivity implements View.OnClickListener, OnGetSuggestionResultListener {

    private EditText mEdtDestination;

    private ListView mLvSearch;
    private ListAdapter mSearchAdapter;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Replaced whole by each suggestion result; the adapter and the item click both read it by
     * position, so they always see the same list. Empty at first, so the list shows no rows.
     */
    private List<SuggestionResult.SuggestionInfo> destinationList = new ArrayList<>();
    private String mDestination, mCity;
    private double mLatitude;
    private double mLongitude;
    private MyDaoManager mDaoManager;
    private SearchBeanDao mSearchDao;
    private LinearLayout mRlsearchHistory;    //搜索历史Layout
    /**
     * Holds only the most recently loaded page; chooseHistSearch indexes into it, and the same
     * list is handed to the history adapter, so positions line up.
     */
    private List<SearchBean> historySearch;   //搜索历史

    private SearchHistoryAdapter hisSearchAdapter;   //搜索历史Adapter
    private SwipeRefreshLayout mSwipeRefreshLayout;    //刷新
    private RecyclerView mRvSearchHistory;    //显示搜索历史
    /**
     * Starts at 1 and is only increased by load-more; onStart does not reset it, so a restart
     * reloads the same page.
     */
    private int mCurrentPage = 1;     //当前页
    private final int mNum_page = 20;  //每页显示多少个数据
    /**
     * Both the page size for the history query and the threshold for hasMore.
     */
    private final int MaxSizePage = 20;
    private TextView mCleanAllCode;   //清空搜索记录
    private RelativeLayout mRlrecommend;           //最优推荐Layout
    private LinearLayout mLlRecommendALl;
    private TextView mRecommendName;
    private TextView mRecommendAdd;
    private ImageView mSearchBack;
    /**
     * Stays null until a successful recommend response; while null the recommend block is hidden
     * and its click does nothing.
     */
    private RecommendParkBean recommend;

    @Override
    public int initLayout() {
        return R.layout.activity_park_serch;
    }

    @Override
    public void initView(View mRootView) {
        Intent intent = getIntent();
        // Missing extras give 0 for both coordinates.
        mLatitude = intent.getDoubleExtra("weidu", 0);
        mLongitude = intent.getDoubleExtra("jingdu", 0);
        mCity = intent.getStringExtra("city");
        Logger.error(getClass().getSimpleName(), "-------city -----------" + mCity);
        // A null city falls back to a fixed city name, so every suggestion option carries a city.
        mCity = mCity == null ? "西安市" : mCity;

        //初始化搜索
        mSuggestionSearch = SuggestionSearch.newInstance();
        //设置搜索建议监听
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mEdtDestination = (EditText) findViewById(R.id.edt_search_destination);
        mSearchBack = (ImageView) findViewById(R.id.search_back);
        mLvSearch = (ListView) findViewById(R.id.lv_search_destination);
        mRlsearchHistory = (LinearLayout) findViewById(R.id.rl_searchHistory);      //搜索历史Layout

        //swiprefresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        //recyclerView
        mRvSearchHistory = (RecyclerView) findViewById(R.id.recyclerview);
        mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"));
        mLlRecommendALl = (LinearLayout) findViewById(R.id.ll_recommend);         //最优推荐Layout
        mRlrecommend = (RelativeLayout) findViewById(R.id.tl_recommendcode);
        mRecommendName = (TextView) findViewById(R.id.tv_recommendname);
        mRecommendAdd = (TextView) findViewById(R.id.tv_recommenadd);    //最优推荐
        mCleanAllCode = (TextView) findViewById(R.id.tv_cleanAllCode);   //清空搜索记录
        //创建adapter
        mSearchAdapter = new ListAdapter();
    }

    @Override
    public void initData() {
        //查询最优推荐
        double longitude = LocationManager.getInstance(mContext).getmLongitude();
        double latitude = LocationManager.getInstance(mContext).getmLatitude();
        Map<String, Object> params = new HashMap<>();
        params.put("appToken", UIUtils.getAppToken());
        params.put("appPwd", PathConstants.DEFAULT_PASSWORD);
        params.put("userId", UIUtils.getUserId());
        params.put("longitude",longitude);
        params.put("latitude",latitude);
        HttpHelper httpHelper = new HttpHelper(mContext);
        // The last argument is the name of the private handler getRecommendParkResult, which has
        // no direct caller in this class.
        httpHelper.request("http://www.parking-service.example/parkinglot/mobile/parkinglotAction/optimalRecommend",params, "getRecommendParkResult");
    }

    /**
     * 查询最优推荐结果
     */
    private void getRecommendParkResult(boolean success, String result, String method) {
        // On failure recommend keeps what it held, null on first load, so the block stays hidden.
        if(success){
            recommend = JSONObject.parseObject(result, RecommendParkBean.class);

        }
        showRecommend();
    }

    /**
     * 展示最优推荐
     */
    private void showRecommend() {
        if(recommend != null){
            mLlRecommendALl.setVisibility(View.VISIBLE);
            mRecommendName.setText(recommend.getName());
            mRecommendAdd.setText(recommend.getAddress());
        }else{
            mLlRecommendALl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The DAO is looked up again on every start, before setDataToUI needs it.
        mDaoManager = MyDaoManager.getInstance(getApplicationContext());
        mSearchDao = (SearchBeanDao) mDaoManager.getDao(SearchBean.class);

        // The adapter is created once and reused, so the load-more listener is set only once.
        if (hisSearchAdapter == null) {
            hisSearchAdapter = new SearchHistoryAdapter(mContext, mRvSearchHistory, mSwipeRefreshLayout);
            hisSearchAdapter.setLoadMoreListener(new BaseRecyclerAdapter.LoadMoreListener() {
                @Override
                public void loadMoreData() {
                    // Waits 1000 ms, then advances the page and reloads, e.g. page 1 becomes page
                    // 2.
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentPage += 1;
                            setDataToUI();
                        }
                    }, 1000);
                }
            });
        }
        mRvSearchHistory.setAdapter(hisSearchAdapter);
        setDataToUI();
    }

    private void setDataToUI() {
        // Loads page mCurrentPage of up to MaxSizePage rows, keyed on the id property.
        historySearch = mDaoManager.search(mSearchDao, SearchBeanDao.Properties.id, false, mCurrentPage, MaxSizePage);
        // A full page of 20 rows sets hasMore true, and 7 rows sets it false. An empty result
        // leaves the previous hasMore setting as it was.
        if (historySearch.size() > 0) {
            if (historySearch.size() < MaxSizePage) {
                hisSearchAdapter.setHasMore(false);
            } else {
                hisSearchAdapter.setHasMore(true);
            }
        }
        // The adapter gets only this page, not an accumulated list.
        hisSearchAdapter.replaceItems(historySearch);
        hisSearchAdapter.notifyDataSetChanged();
        // Also closes the progress dialog opened by the clear and delete actions.
        dismissProgress();
    }

    @Override
    public void initEvent() {
        mSearchBack.setOnClickListener(this);
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mLvSearch.setAdapter(mSearchAdapter);
        mEdtDestination.setFocusable(true);
        mCleanAllCode.setOnClickListener(this);
        mRlrecommend.setOnClickListener(this);

        mEdtDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty change sends a request, even whitespace; the answer arrives later
                // in onGetSuggestionResult. Empty text sends nothing, so the old suggestions stay
                // in destinationList.
                if (s.length() > 0) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).location(new LatLng(mLatitude, mLongitude)).city(mCity));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text of only spaces counts as blank here: for "  " a request is still sent, but
                // history is shown.
                if (s.toString().trim().equals("")) {
                    mLvSearch.setVisibility(View.GONE);
                    mRlsearchHistory.setVisibility(View.VISIBLE);
                } else if (mRlsearchHistory.getVisibility() == View.VISIBLE) {
                    mRlsearchHistory.setVisibility(View.GONE);
                    mLvSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 模拟刷新
         */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only stops the spinner after 1000 ms; no data is reloaded.
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion without a point cannot be returned, so the user is asked to choose
                // another address.
                if (destinationList.get(position).pt != null) {
                    SuggestionResult.SuggestionInfo currentSu = destinationList.get(position);
                    double latitude = currentSu.pt.latitude;
                    double longitude = currentSu.pt.longitude;
                    String key = currentSu.key;
                    // Same city + district text the list row shows.
                    String address = currentSu.city + currentSu.district;
                    Intent intent = new Intent();
                    intent.putExtra("weidu", latitude);
                    intent.putExtra("jingdu", longitude);
                    intent.putExtra("value", key);
                    // Uses the same extras and result code as the history and recommend choices,
                    // so the caller reads all three the same way.
                    setResult(100, intent);
                    String date = DateUtils.getCurrentDate();
                    // Passes null as id and stores the current date from DateUtils with the key,
                    // address and coordinates.
                    SearchBean searchBean = new SearchBean(null, key, address, date, longitude, latitude);
                    mDaoManager.insertData(mSearchDao, searchBean);
                    finish();
                } else {
                    Toast.makeText(mContext, "请您选择其他地址", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //搜索历史点击事件
    public void chooseHistSearch(int position) {
        // Public and not called in this class. Returns the stored coordinates without writing a
        // new history row.
        SearchBean searchBean = historySearch.get(position);
        Intent intent = new Intent();
        intent.putExtra("weidu", searchBean.getLatitude());
        intent.putExtra("jingdu", searchBean.getLongitude());
        intent.putExtra("value", searchBean.getKey());
        setResult(100, intent);
        finish();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or null list is ignored and the previous suggestions stay shown.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        destinationList = res.getAllSuggestions();
        // getCount reads the new list size on redraw.
        mSearchAdapter.notifyDataSetChanged();

    }


    /**
     * Reads the outer destinationList on every call; the item click also reads that list directly,
     * not through getItem.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return destinationList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when offered, otherwise inflates one; the child views are
            // looked up on every bind.
            if(convertView==null){
                convertView = View.inflate(mContext,R.layout.mylistview_item,null);
            }

            // Every row bind copies the trimmed box text into mDestination and logs it.
            mDestination = mEdtDestination.getText().toString().trim();
            Logger.error("","--------------------------------"+mDestination);
            TextView tv_packing = (TextView) convertView.findViewById(R.id.packing);
            TextView tv_address = (TextView)convertView.findViewById(R.id.address);
            tv_address.setText(destinationList.get(position).city + destinationList.get(position).district);
            tv_packing.setText(destinationList.get(position).key);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.tl_recommendcode:
                // With no recommendation loaded the click is ignored.
                if(recommend != null){
                    Intent intent = new Intent();
                    intent.putExtra("weidu", recommend.getLatitude());
                    intent.putExtra("jingdu", recommend.getLongitude());
                    intent.putExtra("value", recommend.getName());
                    setResult(100, intent);
                    finish();
                }
                break;
            case R.id.tv_cleanAllCode:       //清空搜索历史
                showProgress("正在清除搜索记录...");
                // Deletes every history row; the reload after 1000 ms shows the empty list and
                // closes the progress dialog.
                mDaoManager.deleteAll(mSearchDao);
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDataToUI();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 删除搜索记录
     */
    public void deleteHistory(Long id) {
        showProgress("正在删除...");
        mDaoManager.deleteDataById(mSearchDao, id);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                setDataToUI();
            }
        }, 1000);
    }

    @Override
    public void doValidateAppResult(boolean success, String msg, String method) {
        // Hands the app validation result to the base class's doValidateApp.
        doValidateApp(success, msg, method);
    }
}
