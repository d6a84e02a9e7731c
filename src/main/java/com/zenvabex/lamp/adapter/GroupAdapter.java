/*
 * RecyclerView adapter that lists group names, each row with a rename icon and a delete icon. Each
 * row's icons carry the row position as a tag and use this adapter as their click listener, so
 * onClick reads the tag and opens a rename or delete dialog. Confirming a dialog changes both the
 * displayed list and LampData.groupInfoList, then saves that shared list through DeviceUtil. The
 * shared list is indexed one ahead of the displayed list, so row position p maps to groupInfoList
 * entry p + 1.
 */
package com.zenvabex.lamp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvabex.lamp.R;
import com.zenvabex.lamp.config.LampData;
import com.zenvabex.lamp.util.DeviceUtil;
import com.zenvabex.lamp.util.DialogUtil;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> implements View.OnClickListener {
    Context mContext;
    List<String> mList;

    public GroupAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_group_manage, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.tv.setText(mList.get(position));
        // Tags are reset on every bind because holders are recycled; each tag holds the position
        // the row was last bound at.
        holder.ivDelete.setTag(position);
        holder.ivRename.setTag(position);

    }

    @Override public int getItemCount() {
        return mList.size();
    }

    /**
     * 内层操作接口
     *
     * @param view
     */
    @Override public void onClick(View view) {
        // The tag is the Integer stored in onBindViewHolder and is unboxed here.
        final int position = (int) view.getTag();
        if (view.getId() == R.id.imageview_rename) {
            initRenameDialog(position);
        } else if (view.getId() == R.id.imageview_delete) {
            // Deleting is allowed only while more than four groups are shown, so the list never
            // drops below four; with 5 rows a delete leaves 4, and with 4 rows the toast appears
            // instead.
            if (getItemCount() > 4) {
                initdeleteDialog(position);
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.main_menu_4), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void initdeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.delete));
        builder.setMessage(mContext.getString(R.string.delete_sure));
        builder.setNegativeButton(mContext.getString(R.string.cancel), null);
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                // Removing at position from the displayed list and at position + 1 from the shared
                // list keeps the two aligned; row 0 maps to groupInfoList entry 1.
                mList.remove(position);
                LampData.groupInfoList.remove(position + 1);
                // Rebinding every row also refreshes the position tags of the rows that shifted up
                // after the removal.
                notifyDataSetChanged();
                DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
            }
        });
        DialogUtil.cancelTextUp(builder.show(), mContext);
    }

    public void initRenameDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        builder.setView(view);
        final EditText editText = view.findViewById(R.id.editText);
        builder.setTitle(mContext.getString(R.string.rename));
        editText.setSelected(true);
        // The field is prefilled with the current name, and whatever is in it on confirm becomes
        // the new name.
        editText.setText(mList.get(position));
        builder.setNegativeButton(mContext.getString(R.string.cancel), null);
        builder.setPositiveButton(mContext.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                String groupName = editText.getText().toString();
                mList.set(position, groupName);
                notifyDataSetChanged();
                // Uses the same one-ahead offset as deletion, so row p renames groupInfoList entry
                // p + 1.
                LampData.groupInfoList.get(position + 1).setName(groupName);
                DeviceUtil.saveGroupInfosGson(mContext, LampData.groupInfoList);
            }
        });
        DialogUtil.cancelTextUp(builder.show(), mContext);
    }

    //定义内部类ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView ivRename;
        ImageView ivDelete;

        public MyViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.textview_group_name);
            ivRename = view.findViewById(R.id.imageview_rename);
            ivDelete = view.findViewById(R.id.imageview_delete);

            // Listeners are attached once, when the holder is created, rather than on every bind;
            // the position tag tells rows apart.
            ivRename.setOnClickListener(GroupAdapter.this);
            ivDelete.setOnClickListener(GroupAdapter.this);
        }
    }
}
