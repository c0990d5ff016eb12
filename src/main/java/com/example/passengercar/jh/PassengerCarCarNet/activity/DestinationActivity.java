/*
 * Searches destinations with the AMap PoiSearch service. A keyword sent with the keyboard's send
 * action or Enter key, or a tapped history entry, runs doSearchQuery, and the asynchronous reply
 * fills the result list. History is a list of strings loaded from SharedPrefsStrListUtil under the
 * key "test" at creation, kept in memory newest first and written back in onDestroy. The clear
 * button empties memory and storage after a confirm dialog. Tapping a result returns its PoiItem
 * under "location" with RESULT_OK. The adapters are built over mHistoryList and mResultList, which
 * the code edits in place before calling notifyDataSetChanged.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.SearchListAdatper;
import com.example.passengercar.jh.PassengerCarCarNet.entity.LocationInfo;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.utils.DialogHelper;
import com.example.passengercar.jh.PassengerCarCarNet.utils.SharedPrefsStrListUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 目的地搜索
 */
public class DestinationActivity extends BaseActivity {
    private TextView mSearchResultTV;
    private EditText mSearchET;
    private ListView mSearchHistoryLV;
    private ListView mSearchResultLV;

    private View mSearchHistoryTitleView;
    private View mNoSearchHistoryView;
    private View mHistoryLayout;
    private Button mBtnClearHistory;
    private View mNoSearchResultView;

    /**
     * Newest entry first; written to storage in onDestroy.
     */
    private ArrayList<String> mHistoryList;
    /**
     * Titles in the same order as poiResult.getPois(), so a row position is also the index of its
     * PoiItem.
     */
    private ArrayList<String> mResultList;

    private SearchListAdatper mHistoryAdapter;
    private SearchListAdatper mResultAdapter;

    /**
     * The latest accepted reply; result clicks and paging read it.
     */
    private PoiResult poiResult;
    /**
     * The current request; replies whose query differs from it are dropped.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private String city = "";
    /**
     * Zero-based page of the current query, reset by each search and advanced by nextButton.
     */
    private int currentPage = 0;
    private Dialog dialog;

    private AppConfigSP mAppConfigSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);

        mAppConfigSP = new AppConfigSP(this);
        mResultList = new ArrayList<>();
        mHistoryList = new ArrayList<>();

        Intent intent = getIntent();
        city = intent.getStringExtra("city");

        mSearchHistoryMap = new LinkedHashMap<String, String>();
        initView();
        // Runs after initView because it uses the history views and adapter.
        updateSearchHistotyList();
    }

    private void initView() {
        findViewById(R.id.ltt_back).setOnClickListener(mOnClickListener);

        TextView tv = (TextView) findViewById(R.id.ltt_title);
        tv.setText(R.string.destination_search);

        mNoSearchHistoryView = findViewById(R.id.noSearchHistoryView);
        mNoSearchResultView = findViewById(R.id.noSearchResultView);

        mSearchHistoryLV = (ListView) findViewById(R.id.searchHistoryLV);
        mSearchResultLV = (ListView) findViewById(R.id.searchResultLV);

        mSearchHistoryLV.setOnItemClickListener(mOnItemClickListener);
        mSearchResultLV.setOnItemClickListener(mOnItemClickListener);

        mSearchET = (EditText) findViewById(R.id.searchET);
        mSearchET.addTextChangedListener(mTextWatcher);
        mSearchET.setOnEditorActionListener(mOnEditorActionListener);

        mHistoryLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.abnormal_reminder_divider_height);
        mBtnClearHistory = (Button) findViewById(R.id.btn_clear_history);

        mSearchHistoryTitleView = findViewById(R.id.searchHistoryTitleView);
        mSearchResultTV = (TextView) findViewById(R.id.searchResultTitleTV);

        mHistoryAdapter = new SearchListAdatper(this, mHistoryList);
        mResultAdapter = new SearchListAdatper(this, mResultList);

        mSearchHistoryLV.setAdapter(mHistoryAdapter);
        mSearchResultLV.setAdapter(mResultAdapter);

        mBtnClearHistory.setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id != R.id.btn_clear_history) {
                if (id == R.id.ltt_back) {
                    finish();
                }
            } else {
                showClearConfirmDialog();
            }
        }
    };

    /**
     * Requests the next page of the same query only after a reply has arrived and more pages
     * remain. For example, with 3 pages currentPage goes 0, 1, 2 and then stops, because 3 - 1 > 2
     * is false. The reply replaces the result list rather than adding to it.
     */
    public void nextButton() {
        if (query != null && poiSearch != null && poiResult != null) {
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);
                poiSearch.searchPOIAsyn();
            }
        }
    }

    protected void doSearchQuery(String title) {
        currentPage = 0;//每重新进行一次搜索都从第一页开始
        String city = "";
        // The city comes from the saved location, with a fixed default name when none is saved.
        LocationInfo locationInfo = mAppConfigSP.getLocationInfo();
        if (locationInfo != null) {
            city = locationInfo.getCity();
        } else {
            city = "北京";
        }

        // An empty type string, 10 items per page, and setCityLimit(true) keeps results inside
        // that city.
        query = new PoiSearch.Query(title, "", city);
        query.setPageSize(10);
        query.setPageNum(currentPage);
        query.setCityLimit(true);

        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            return;
        }

        poiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
        poiSearch.searchPOIAsyn();
    }

    private PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
        }

        @Override
        public void onPoiSearched(PoiResult result, int rCode) {
            // Replies with any other code leave the current list unchanged.
            if (rCode == 1000) {
                if (result != null && result.getQuery() != null) {
                    // A reply for an older query is ignored, so only the latest search updates the
                    // list.
                    if (result.getQuery().equals(query)) {
                        poiResult = result;
                        List<PoiItem> poiItems = poiResult.getPois();
                        updateSearchResult(poiItems);
                    }
                }
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String title = s.toString().trim();
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private Inputtips.InputtipsListener mInputtipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> list, int i) {
            if (i == 1000) {
                mResultList.clear();
                for (int j = 0; j < list.size(); j++) {
                    mResultList.add(list.get(j).getName());
                }
                mResultAdapter.notifyDataSetChanged();
            }

        }
    };


    private void updateSearchHistotyList() {

        // Makes the history list visible again in case an earlier search result hid it.
        if (mSearchHistoryLV.getVisibility() == View.GONE) {
            mSearchHistoryLV.setVisibility(View.VISIBLE);
        }
        List<String> result = getSearchHistory();
        mHistoryList.clear();
        mHistoryList.addAll(result);
        // With no entries, the empty-history view shows and the clear button hides; the adapter is
        // only notified when there are entries.
        if (mHistoryList.size() == 0) {
            mNoSearchHistoryView.setVisibility(View.VISIBLE);
            mBtnClearHistory.setVisibility(View.GONE);
        } else {
            mHistoryAdapter.notifyDataSetChanged();
            mBtnClearHistory.setVisibility(View.VISIBLE);
        }

    }

    private void updateSearchHistory(String title) {
        if (!TextUtils.isEmpty(title)) {
            // A repeated keyword moves to the front instead of being duplicated, for example [b,
            // a] searching a gives [a, b].
            if (mHistoryList.contains(title)) {
                mHistoryList.remove(title);
                mHistoryList.add(0, title);
            } else {
                mHistoryList.add(0, title);
            }
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * History is updated at once, before the reply arrives, so the keyword is kept even if the
     * search finds nothing.
     */
    private void searchLocation(String title) {
        doSearchQuery(title);
        updateSearchHistory(title);
    }

    /**
     * Hides the history views, rebuilds mResultList from the POI titles in order, then shows
     * either the count title or the no-result view.
     */
    private void updateSearchResult(List<PoiItem> pios) {
        hiddeHistoryView();
        mResultList.clear();
        for (PoiItem poi : pios) {
            mResultList.add(poi.getTitle());
        }
        mResultAdapter.notifyDataSetChanged();
        if (pios.size() != 0) {
            if (mNoSearchResultView.getVisibility() == View.VISIBLE) {
                mNoSearchResultView.setVisibility(View.GONE);
            }
            if (mSearchResultTV.getVisibility() == View.GONE) {
                mSearchResultTV.setVisibility(View.VISIBLE);
            }
            // The count is passed as a string to fill the format argument of the title resource.
            String text = getString(R.string.destination_search_result_title, pios.size() + "");
            mSearchResultTV.setText(text);
        } else {
            if (mNoSearchResultView.getVisibility() == View.GONE) {
                mNoSearchResultView.setVisibility(View.VISIBLE);
            }
        }

    }

    private void hiddeHistoryView() {
        if (mHistoryLayout.getVisibility() == View.VISIBLE) {
            mHistoryLayout.setVisibility(View.GONE);
        }
        if (mSearchHistoryTitleView.getVisibility() == View.VISIBLE) {
            mSearchHistoryTitleView.setVisibility(View.GONE);
        }
        if (mNoSearchHistoryView.getVisibility() == View.VISIBLE) {
            mNoSearchHistoryView.setVisibility(View.GONE);
        }
        if (mSearchHistoryLV.getVisibility() == View.VISIBLE) {
            mSearchHistoryLV.setVisibility(View.GONE);
        }
    }

    /**
     * Storage is cleared at once; onDestroy then saves the now empty list.
     */
    private void clearHistory() {
        mHistoryList.clear();
        SharedPrefsStrListUtil.clear(getApplicationContext());
        mHistoryAdapter.notifyDataSetChanged();
        mBtnClearHistory.setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves both lists, told apart by the parent view.
            if (parent == mSearchHistoryLV) {
                searchLocation(mHistoryList.get(position));
            } else {

                Intent intent = getIntent();
                // The row position indexes poiResult.getPois() directly, because mResultList was
                // built from that list in the same order.
                intent.putExtra("location", poiResult.getPois().get(position));
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }

        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Handles the send action or an Enter key event and returns true to consume it even
            // when the text is empty; empty text runs no search.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String keyword = mSearchET.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    searchLocation(keyword);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Starts the search for a result; the chosen PoiItem comes back to the caller's
     * onActivityResult with request_code.
     */
    public static void startDestinationActivityForResult(Activity activity, int request_code, String city) {
        Intent intent = new Intent(activity, DestinationActivity.class);
        intent.putExtra("city", city);
        activity.startActivityForResult(intent, request_code);
    }

    private void showClearConfirmDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        // The two listeners read the dialog field, which is assigned before the dialog is shown
        // and can be clicked.
        dialog = dialogHelper.showTitledRectDialog(this, R.string.clear_history, R.string.confirm_clear_history, R.string.cancel, R.string.confirm, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                clearHistory();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void saveHistory(ArrayList<String> histotys) {
        // Stored under key "test", the same key that getSearchHistory reads.
        SharedPrefsStrListUtil.putStrListValue(this.getApplicationContext(), "test", histotys);
    }

    private List<String> getSearchHistory() {
        List<String> result = SharedPrefsStrListUtil.getStrListValue(this.getApplicationContext(), "test");
        return result;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is saved here, so changes made in memory reach storage when the activity is
        // destroyed.
        saveHistory(mHistoryList);
    }

    LinkedHashMap<String, String> mSearchHistoryMap;
}
