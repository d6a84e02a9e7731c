/*
 * ArrayAdapter over the string array resource more_menu_array, inflating item_more for each row
 * and putting each string into textview_more, so row position equals array index.
 */
package com.zenvabex.lamp.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zenvabex.lamp.R;

/**
 * 更多菜单：扫一扫、我的二维码、恢复初始控制码、发送清码指令、我的群组、语言、关于
 */
public class MoreListAdapter extends ArrayAdapter<String> {

    public MoreListAdapter(Context context) {
        super(context, R.layout.item_more, R.id.textview_more,
                context.getResources().getStringArray(R.array.more_menu_array));
    }
}
