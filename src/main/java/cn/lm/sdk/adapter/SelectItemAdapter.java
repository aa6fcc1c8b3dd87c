/*
 * Fills the saved-account dropdown of the login screen from a list of UserInfo. The constructor
 * first deletes phone-bound accounts that have no stored password, both from the USER.DAT file and
 * from the list. getCount shows at most three rows. Each row shows either the user name with a
 * user icon or the phone number with a phone icon. The row's clear button deletes that account.
 * The list passed in is changed in place, so the caller sees the deletions too.
 */
package cn.lm.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.ResIdManger;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.UserFileUtil;

import java.util.List;

/**
 * 账号窗口列表填充类。
 */
public class SelectItemAdapter extends BaseAdapter {
    private Context context = null;
    private List<UserInfo> list;
    /**
     * Looked up again on every getView call instead of being kept in ViewHolder; the field only
     * points to the icon of the row bound most recently.
     */
    private ImageView logo;

    public SelectItemAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
        // 绑定手机号但没存密码的帐户在显示前就删掉(在 getView 里删, 列表会在布局中途变短)
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(list.get(i).getPhone()) && TextUtils.isEmpty(list.get(i).getUserPassword())) {
                deleteUser(i);
            }
        }
    }

    /**
     * The index must be valid in the current list. The account is removed from the file first and
     * then from the list, and notifyDataSetChanged makes the view ask for the count and rows
     * again.
     */
    public void deleteUser(int index) {
        // 文件对象
        UserFileUtil util = UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT");
        // 删除用户信息
        util.deleteUser(list.get(index), context);
        list.remove(index);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Caps the dropdown at three rows: five saved accounts show only the first three, and
        // deleting one moves the fourth into view.
        if (list == null) {
            return 0;
        } else if (list.size() > 3) {
            return 3;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when an earlier account is deleted.
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 用户信息
        final UserInfo userInfo = list.get(index);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResIdManger.getResId(context,"layout","lmsdk_login_select_item"), null);
            holder = new ViewHolder();
            // 删除按钮
            holder.clearAccount =
                    convertView.findViewById(ResIdManger.getResId(context,"id", "pb_login_select_account_clear"));

            holder.username =
                    convertView.findViewById(ResIdManger.getResId(context, "id","pb_login_select_account_username"));

            // The holder is stored on the row so a recycled convertView reuses its cached views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        logo = convertView.findViewById(ResIdManger.getResId(context, "id","pb_login_select_account_username_logo"));

        // Both branches apply the same rule. A phone account with a stored password shows its
        // number and the phone icon. One without a password was already deleted by the
        // constructor, so the deletes below find none during layout.
        if (index == 0) {
            holder.username.setText(userInfo.getUserName());
            logo.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_user_icon"));

            //是否是绑定手机号帐户
            if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null) {
                if (!TextUtils.isEmpty(userInfo.getUserPassword())){
                    holder.username.setText(userInfo.getPhone());
                    logo.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_phone_login_icon"));
                }else {
                    deleteUser(index);
                }
            }
        } else {
            holder.username.setText(userInfo.getUserName());
            logo.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_user_icon"));
            //是否是绑定手机号帐户
            if (!TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone() != null) {
                if (!TextUtils.isEmpty(userInfo.getUserPassword())){
                    holder.username.setText(userInfo.getPhone());
                    logo.setImageResource(ResourceUtil.getDrawableId(context,"jgsdk_mj_phone_login_icon"));
                }else {
                    deleteUser(index);
                }
            }

        }

        // A new listener is set on every bind and holds this bind's index; after a delete,
        // notifyDataSetChanged rebinds the rows with updated indices.
        holder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteUser(index);
            }
        });
        return convertView;
    }

    /**
     * Caches the views found when the row is inflated, so a reused row skips those lookups.
     */
    class ViewHolder {
        ImageView clearAccount, accountIcon;
        TextView username;
    }
}
