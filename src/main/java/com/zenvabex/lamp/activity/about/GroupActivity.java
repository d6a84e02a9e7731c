/*
 * Lists the named groups held in LampData.groupInfoList and lets the user reorder them by
 * long-press drag or add new ones through a text dialog. The first entry of groupInfoList is never
 * shown. groupNames mirrors the entries from index 1 onward, so adapter position p matches list
 * index p + 1, and both lists must be changed together. Adding picks an id not yet in use, appends
 * the group, hands the whole list to DeviceUtil.saveGroupInfosGson and refreshes the adapter.
 */
package com.zenvabex.lamp.activity.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.activity.base.BaseActivity;
import com.zenvabex.lamp.adapter.GroupAdapter;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.MyGroup;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.util.DialogUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupActivity extends BaseActivity {

    /**
     * Bounds the offset tried when searching for a free group id in initAddDialog; candidates run
     * from firstGroupId + 1 to firstGroupId + 4089.
     */
    public static final int GROUP_COUNT_MAX = 4090;

    @Bind(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;
    @Bind(R.id.linearLayout_qrcode_back)
    LinearLayout mLinearLayoutQrcodeBack;
    @Bind(R.id.linearLayout_add)
    LinearLayout mLinearLayoutAdd;
    GroupAdapter mAdapter;
    /**
     * Names shown by the adapter, one for each groupInfoList entry after the first, kept in the
     * same order.
     */
    ArrayList<String> groupNames = new ArrayList<>();
    /**
     * Copy of groupInfoList sorted by id. It is rebuilt each time the add dialog opens and is
     * searched for ids already taken.
     */
    List<MyGroup> tempList = new ArrayList<>();

    OnItemStateChangedListener onItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // The dragged row is tinted and gets its normal colour back on release.
            if (actionState == ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_move_item));
            } else if (actionState == ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white_1E));
                // Once the drag ends, every row is rebound after the moves that were reported one
                // at a time through notifyItemMoved.
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Swaps a dragged row with the row it passes over, keeping groupInfoList and groupNames in
     * step. Rows of different view types refuse the swap.
     */
    OnItemMoveListener mItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // Change adapter data.
            Collections.swap(LampData.groupInfoList, fromPosition + 1, toPosition + 1);
            Collections.swap(groupNames, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        // Starts at 1 so the first group is left out. With three groups, only the names at indices
        // 1 and 2 are shown.
        for (int i = 1; i < LampData.groupInfoList.size(); i++) {
            groupNames.add(LampData.groupInfoList.get(i).getName());
        }
        mAdapter = new GroupAdapter(mContext, groupNames);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLongPressDragEnabled(true); // 开启拖拽。
        mRecyclerView.setOnItemMoveListener(mItemMoveListener); // 监听拖拽，更新UI。
        mRecyclerView.setOnItemStateChangedListener(onItemStateChangedListener);// 监听item方法变化
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mLinearLayoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts the hidden first entry too. With six entries the add dialog
                // still opens, and once a seventh is added, further taps only show the toast.
                if (LampData.groupInfoList.size() > 6) {
                    showToash(getString(R.string.alert_reach_upper_limit));
                } else {
                    initAddDialog();
                }
            }
        });
        mLinearLayoutQrcodeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initAddDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        mAlertDialog.setView(view);
        final EditText editText = view.findViewById(R.id.editText);
        mAlertDialog.setTitle(getString(R.string.add));
        mAlertDialog.setNegativeButton(getString(R.string.cancel), null);
        // The snapshot is taken when the dialog opens, so the id search sees the groups as they
        // were at that moment.
        tempList.clear();
        tempList.addAll(LampData.groupInfoList);
        Collections.sort(tempList, new Comparator<MyGroup>() {
            @Override
            public int compare(MyGroup o1, MyGroup o2) {
                return o1.getGroupId() - o2.getGroupId();
            }
        });
        mAlertDialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is used as entered, and nothing here rejects an empty name.
                String str = editText.getText().toString();
                MyGroup myGroup = new MyGroup();
                myGroup.setName(str);
                // The search is relative to the id of the first entry, not to the smallest id.
                // With a first id of 5 and ids 5, 6 and 8 in use, offset 1 gives 6, which is
                // taken, and offset 2 gives 7, which is free.
                int firstGroupId = LampData.groupInfoList.get(0).getGroupId();
                int newGroupId = firstGroupId;
                // Look for the first id after the first group's id that no group uses yet
                for (int j = 1; j < GROUP_COUNT_MAX; j++) {
                    newGroupId = firstGroupId + j;
                    boolean isHave = false;
                    for (int i = 0; i < tempList.size(); i++) {
                        if (newGroupId == tempList.get(i).getGroupId()) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        break;
                    }
                }
                myGroup.setGroupId(newGroupId);
                // The new group goes to the end of groupInfoList and its name to the end of
                // groupNames, so position p still maps to index p + 1.
                LampData.groupInfoList.add(myGroup);
                DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
                groupNames.add(str);
                mAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog dialog = mAlertDialog.show();
        DialogUtil.cancelTextUp(dialog, this);
    }

}
