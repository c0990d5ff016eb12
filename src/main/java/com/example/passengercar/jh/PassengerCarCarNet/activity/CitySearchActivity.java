/*
 * Lets the user pick a city. A grid shows the search history saved through AppConfigSP, or five
 * default names when none is saved. Typing, the search button or a tap on a grid entry starts a
 * TaskLoader, which queries CityDatabase off the main thread. Its onPostExecute swaps the history
 * panel for either the result list or the no-result panel, and clearing the text swaps back.
 * Tapping a result moves that name to the end of the history, saves the whole list and finishes
 * with the name in the "city" extra. mSp must exist before initTest reads history from it, and
 * initView must run first so mAdapter exists.
 */
package com.example.passengercar.jh.PassengerCarCarNet.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.R;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.ChooseItemsAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.adapter.TextAdapter;
import com.example.passengercar.jh.PassengerCarCarNet.sqlite.CityDatabase;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView mNoHistorySearchTv;
    private View mHistoryLayout;
    private GridView mHistoryGridView;
    private ChooseItemsAdapter mAdapter;
    private View mNoResultLayout;
    private View mResultLayout;
    private EditText mSearchEt;
    private ListView mResultListView;
    private TextView mResultNumTv;
    private TextAdapter mResultAdapter;
    /**
     * The history list read from AppConfigSP in initTest; the result click handler edits this list
     * and writes it back.
     */
    private ArrayList<String> mHistoryCityList;
    private AppConfigSP mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);
        // Created before initTest, because initTest reads the saved history through it.
        mSp = new AppConfigSP(this);
        initView();
        // Runs after initView because it fills mAdapter, which initView creates.
        initTest();
    }

    private void initView() {

        View button = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_password_margin_top);
        // onClick finishes the activity for this view's id.
        button.setOnClickListener(this);

        mSearchEt = (EditText) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_message_height);
        // Every edit can start a search; see mTextWatcher.
        mSearchEt.addTextChangedListener(mTextWatcher);

        button = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_width);
        // onClick reads the current text for this id and searches it, even when the text is empty.
        button.setOnClickListener(this);

        mHistoryGridView = (GridView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_password_margin);
        mHistoryGridView.setOnItemClickListener(mGridItemClickListener);

        mAdapter = new ChooseItemsAdapter(this);
        mHistoryGridView.setAdapter(mAdapter);

        mNoHistorySearchTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.current_telephone_text_size);

        mNoResultLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_width);

        mResultLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_min_width);

        mResultListView = (ListView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_height);
        mResultListView.setOnItemClickListener(mItemClickListener);

        mHistoryLayout = findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_telephone_marigin_top);

        mResultNumTv = (TextView) findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_height);

        mResultAdapter = new TextAdapter(this);
        mResultListView.setAdapter(mResultAdapter);

    }

    private void initTest() {
        mHistoryCityList = mSp.getSearchCityHistory();
        // The default names are only written to storage if a result is later chosen, because the
        // result handler saves the whole list.
        if (mHistoryCityList.size() == 0) {
            mHistoryCityList.add("北京");
            mHistoryCityList.add("上海");
            mHistoryCityList.add("杭州");
            mHistoryCityList.add("南京");
            mHistoryCityList.add("成都");
        }

        mAdapter.setNames(mHistoryCityList);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only two ids are handled: one finishes the activity and the other searches; clicks from
        // any other view do nothing.
        if (id != com.example.passengercar.jh.PassengerCarCarNet.R.dimen.modify_password_margin_top) {
            if (id == com.example.passengercar.jh.PassengerCarCarNet.R.dimen.dialog_btn_width) {
                String s = mSearchEt.getText().toString();
                // A fresh TaskLoader is made for each search because an AsyncTask instance can be
                // executed only once.
                new TaskLoader().execute(s);
            }
        } else {
            finish();
        }
    }

    /**
     * Takes one search string and returns the matching city names; its String progress type is
     * never published.
     */
    class TaskLoader extends AsyncTask<String, String, List<String>> {

        @Override
        protected List<String> doInBackground(String... params) {
            CityDatabase db = new CityDatabase(CitySearchActivity.this);
            // Only the first parameter is used as the query.
            Cursor cursor = db.queryCity(params[0]);
            List<String> tmp = new ArrayList<String>();
            if (cursor != null) {
                // Steps through exactly getCount rows and reads column index 1 of each. An empty
                // or null cursor gives an empty list, which onPostExecute shows as the no-result
                // panel.
                cursor.moveToFirst();
                int size = cursor.getCount();
                for (int i = 0; i < size; i++) {
                    String location = cursor.getString(1);
                    tmp.add(location);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return tmp;
        }

        @Override
        protected void onPostExecute(List<String> list) {
            super.onPostExecute(list);
            // The history panel is hidden when any search finishes, even one with no rows.
            mHistoryLayout.setVisibility(View.GONE);

            if (list.size() > 0) {
                // The count goes into the header text, for example 3 rows put 3 into it.
                mResultNumTv.setText("约" + list.size() + "个搜索结果");
                mResultAdapter.updateList(list);
                mResultLayout.setVisibility(View.VISIBLE);
                mNoResultLayout.setVisibility(View.GONE);
            } else {
                mResultLayout.setVisibility(View.GONE);
                mNoResultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String s = (String) mResultAdapter.getItem(position);
            // Drops one trailing "市" so the bare name is returned and stored. A string made only
            // of that character becomes empty, because last is 0 and substring(0, 0) is "".
            if (s.endsWith("市")) {
                int last = s.length() - 1;
                if (last <= 0) {
                    last = 0;
                }

                s = s.substring(0, last);
            }

            Intent data = new Intent();
            data.putExtra("city", s);

            // Removing before appending keeps one copy and moves a city chosen again to the end,
            // for example [A, B, C] with A chosen gives [B, C, A].
            if (mHistoryCityList.contains(s)) {
                mHistoryCityList.remove(s);
            }
            mHistoryCityList.add(s);
            mSp.putSearchCityHistory(mHistoryCityList);

            // The caller receives the name under "city" with result code 257.
            setResult(257, data);
            finish();
        }
    };

    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = (String) mAdapter.getItem(position);
            // A tapped history entry is searched exactly like typed text.
            new TaskLoader().execute(text);
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text restores the history panel and hides both result panels without a query.
            // Any other text starts its own query on every change.
            if (TextUtils.isEmpty(s)) {
                mHistoryLayout.setVisibility(View.VISIBLE);
                mResultLayout.setVisibility(View.GONE);
                mNoResultLayout.setVisibility(View.GONE);
            } else {
                new TaskLoader().execute(s.toString());
            }
        }
    };
}
