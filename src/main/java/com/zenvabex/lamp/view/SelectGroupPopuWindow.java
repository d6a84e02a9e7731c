/*
 * Popup that lists group names so the user can pick one; the choice is posted on the default
 * EventBus and the popup closes. Names are copied from LampData.groupInfoList once, at
 * construction, skipping index 0. So list row p stands for group index p + 1.
 */
package com.zenvabex.lamp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.entity.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群组：列出第1项起的群组，点击后通过EventBus发送所选行
 */
public class SelectGroupPopuWindow extends PopupWindow {
    private final Activity mActivity;

    public SelectGroupPopuWindow(Context context) {
        super(context);
        // The context must be an Activity; its decor view anchors showAtLocation.
        mActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(R.layout.window_list, null);
        ListView listView = view.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        for (int i = 1; i < LampData.groupInfoList.size(); i++) {
            names.add(LampData.groupInfoList.get(i).getName());
        }
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_more, R.id.textview_more, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts the row position, not the group id or list index; e.g. the first row posts
                // 0 for group index 1.
                EventBus.getDefault().post(new MessageEvent(position));
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup take touches and key events such as Back before the activity
        // gets them.
        setFocusable(true);
    }

    public void showAtLocation() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
