package com.example.passengercar.sectionedexpandablegridlayout.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.passengercar.sectionedexpandablegridlayout.models.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组网格：每个分组一行标题，点击标题展开或收起；展开后其地区按 gridSpanCount 列排列
 */
public class SectionedExpandableLayoutHelper {

    private final List<Section> mSections = new ArrayList<Section>();
    /** 当前显示的行：Section 或 Item */
    private final List<Object> mRows = new ArrayList<Object>();
    private final ItemClickListener mListener;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    public SectionedExpandableLayoutHelper(final Context context, RecyclerView recyclerView,
                                           ItemClickListener itemClickListener, final int gridSpanCount) {
        mListener = itemClickListener;
        GridLayoutManager layoutManager = new GridLayoutManager(context, gridSpanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mRows.get(position) instanceof Section ? gridSpanCount : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return mRows.get(position) instanceof Section ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(context);
                text.setPadding(24, 24, 24, 24);
                if (viewType == 0) {
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                }
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final Object row = mRows.get(position);
                TextView text = (TextView) holder.itemView;
                text.setText(row instanceof Section ? ((Section) row).getName() : ((Item) row).getName());
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (row instanceof Section) {
                            Section section = (Section) row;
                            section.isExpanded = !section.isExpanded;
                            SectionedExpandableLayoutHelper.this.notifyDataSetChanged();
                            mListener.itemClicked(section);
                        } else {
                            mListener.itemClicked((Item) row);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mRows.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    public void addSection(Section section, List<Item> items) {
        section.list = items;
        mSections.add(section);
    }

    public void notifyDataSetChanged() {
        mRows.clear();
        for (Section section : mSections) {
            mRows.add(section);
            if (section.isExpanded) {
                mRows.addAll(section.list);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
