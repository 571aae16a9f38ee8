/*
 * Binds friend beans to a RecyclerView and adds one trailing cell, so the item count is the data
 * size plus one and the view type depends only on position. Each friend row fills its name, phone,
 * place, time and rounded avatar, then sends its clicks through a single OnItemClickListener. The
 * trailing cell sends its click to addonClick. setDatas replaces the rows and redraws them all.
 * The listener can be set before or after the data, since every click checks it for null when it
 * happens.
 */
package com.zenmerix.eagleeye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.FriendBean;
import com.zenmerix.eagleeye.weight.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The home friend list. It shows the rows HomeFragment hands over (the demo row included) and one
 * "add friend" cell after them. The row's location button and the row itself go to onitemClick,
 * the track button to onitemguijiClick, the 更多 button to onClick (HomeFragment tells it apart by
 * its label) and the add cell to addonClick. Demo rows (uid containing "yanshi") have the 更多
 * button too; it opens the same dialog as for a friend.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the data rows, returned for every position below datas.size().
     */
    private static final int TYPE_FRIEND = 0;
    /**
     * View type of the single trailing add cell, which sits at position datas.size().
     */
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * Starts empty and is never null, because setDatas substitutes an empty list for null;
     * getItemCount is therefore at least 1, the add cell alone.
     */
    private List<FriendBean.DataBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public HomeListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<FriendBean.DataBean> datas) {
        // A copy, because HomeFragment clears and refills its own list before calling again.
        this.datas = datas == null ? new ArrayList<FriendBean.DataBean>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 friends, positions 0–2 are TYPE_FRIEND and position 3 is TYPE_ADD.
        return position < datas.size() ? TYPE_FRIEND : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new AddHolder(LayoutInflater.from(context).inflate(R.layout.item_home_add, parent, false));
        }
        return new FriendHolder(LayoutInflater.from(context).inflate(R.layout.item_home_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add cell is recognised by its holder class, not by position; it carries no data, so
        // binding stops once its click is wired.
        if (holder instanceof AddHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.addonClick(v);
                    }
                }
            });
            return;
        }
        final FriendHolder friendHolder = (FriendHolder) holder;
        // position is below datas.size() here, because only friend positions were given a
        // FriendHolder.
        final FriendBean.DataBean bean = datas.get(position);
        String phone = bean.getBeinvitedPhone();
        // Shows the phone when the nickname is null or empty, so a row with no nickname still has
        // a visible name if a phone exists.
        friendHolder.name.setText(TextUtils.isEmpty(bean.getNickname()) ? phone : bean.getNickname());
        friendHolder.phone.setText(phone == null ? "" : phone);
        friendHolder.place.setText(TextUtils.isEmpty(bean.getPlaceName()) ? "暂无位置信息" : bean.getPlaceName());
        // Example: time "12:30" gives "更新于 12:30"; an empty time leaves the field blank instead of
        // showing the prefix alone.
        friendHolder.time.setText(TextUtils.isEmpty(bean.getTime()) ? "" : "更新于 " + bean.getTime());
        // Both load branches use the same options: corners rounded by 20, and the default head
        // icon as placeholder and as error image.
        RequestOptions options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20))
                .placeholder(R.drawable.icon_headimg).error(R.drawable.icon_headimg);
        // Only values starting with "http" are loaded as URLs; anything else, relative paths
        // included, shows the default head icon.
        if (TextUtils.isEmpty(bean.getHeadUrl()) || !bean.getHeadUrl().startsWith("http")) {
            Glide.with(context).load(R.drawable.icon_headimg).apply(options).into(friendHolder.head);
        } else {
            Glide.with(context).load(bean.getHeadUrl()).apply(options).into(friendHolder.head);
        }

        // One listener serves both the whole row and its location button, so either one reports
        // onitemClick with the same bean.
        View.OnClickListener locationListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onitemClick(v, bean);
                }
            }
        };
        friendHolder.itemView.setOnClickListener(locationListener);
        friendHolder.location.setOnClickListener(locationListener);
        // bean is captured at bind time, and each bind sets fresh listeners on a recycled holder,
        // so a click always reports the bean the row currently shows.
        friendHolder.track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onitemguijiClick(v, bean);
                }
            }
        });
        friendHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell, which is present even when the list is empty.
        return datas.size() + 1;
    }

    /**
     * Holds the views of a friend row, looked up once per holder from item_home_friend.
     */
    static class FriendHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name, phone, place, time;
        Button location, track, more;

        FriendHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.item_home_head);
            name = itemView.findViewById(R.id.item_home_name);
            phone = itemView.findViewById(R.id.item_home_phone);
            place = itemView.findViewById(R.id.item_home_place);
            time = itemView.findViewById(R.id.item_home_time);
            location = itemView.findViewById(R.id.item_home_location);
            track = itemView.findViewById(R.id.item_home_track);
            more = itemView.findViewById(R.id.item_home_more);
        }
    }

    /**
     * The add cell needs no views of its own; its click is set on itemView in onBindViewHolder.
     */
    static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row callbacks; the adapter checks for a null listener before each call, so taps are ignored
     * until one is set.
     */
    public interface OnItemClickListener {
        /** The 更多 button (a Button whose label contains "更多"). */
        void onClick(View v, FriendBean.DataBean bean);

        /** The row or its location button. */
        void onitemClick(View v, FriendBean.DataBean bean);

        /** The track button. */
        void onitemguijiClick(View v, FriendBean.DataBean bean);

        /** The add-friend cell after the rows. */
        void addonClick(View v);
    }
}
