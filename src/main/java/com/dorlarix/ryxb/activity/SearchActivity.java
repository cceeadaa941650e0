/*
 * Shows a search box and a grid of catalogues fetched from the server, and opens the result list
 * for either a typed keyword or a tapped catalogue. BaseActivity's setContentView runs initViews,
 * setListener and initContent in that order. So the views exist before listeners attach, and the
 * request starts only once the grid has its adapter. The fetched entries are appended to mList,
 * which is the same list the adapter was built with and the click handler indexes.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.ClassesAdapter;
import com.dorlarix.ryxb.info.ClassesInfo;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keyword search and the catalogue grid. Both open SearchListActivity with the "content" extra:
 * the typed keyword, or the tapped catalogue's name.
 */
public class SearchActivity extends BaseActivity {
    private EditText mEtsearch;
    private TextView mTvsearch;
    private GridView mGvclasses;
    private ClassesAdapter mAdapter;
    private ArrayList<ClassesInfo> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initViews() {
        mEtsearch = (EditText) findViewById(R.id.mEtsearch);
        mTvsearch = (TextView) findViewById(R.id.mTvsearch);
        mGvclasses = (GridView) findViewById(R.id.mGvclasses);
    }

    @Override
    protected void setListener() {
        mTvsearch.setOnClickListener(this);
        mGvclasses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, because mList is the list handed to the adapter
                // in initContent.
                openList(mList.get(position).getCatalogue());
            }
        });
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("搜索");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        mAdapter = new ClassesAdapter(context, mList);
        mGvclasses.setAdapter(mAdapter);
        mRequestManager.getCatalogue(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // optString gives an empty string when the key is absent, so the adapter never
                // receives null here.
                mAdapter.setImagePath(jsonObject.optString("imagePath"));
                JSONArray array = jsonObject.optJSONArray("items");
                // A missing or non-array "items" leaves the grid empty without error. Otherwise
                // each element is turned back into text and parsed by Gson, and one
                // notifyDataSetChanged follows the whole batch.
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        mList.add(gson.fromJson(array.optJSONObject(i).toString(), ClassesInfo.class));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored: the grid keeps what it had, which is nothing on first load.
            @Override
            public void onError(VolleyError volleyError) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mTvsearch) {
            // The keyword is sent as typed, without trimming; an empty box sends an empty string.
            openList(mEtsearch.getText().toString());
        }
    }

    void openList(String content) {
        startActivity(new Intent(context, SearchListActivity.class).putExtra("content", content));
    }
}
