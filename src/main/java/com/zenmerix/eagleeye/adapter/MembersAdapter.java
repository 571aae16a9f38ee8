/*
 * Lists membership plans, each row showing a name, the current price, the struck-through original
 * price, a period text and an optional description. A single selected index, positions, decides
 * which row is highlighted. Only setPositions changes that index, and it then redraws every row,
 * so a tap moves the highlight only after the listener calls back. setDatas copies the list but
 * keeps positions, so if the new list is shorter than the index, no row is drawn selected.
 */
package com.zenmerix.eagleeye.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.MemberPricesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership plans. The plan at positions (0 at first) is drawn selected; a tap reports the
 * plan and its place, and MembersActivity calls setPositions to move the highlight.
 */
public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {
    private final Context context;
    private List<MemberPricesBean.PersonalvipBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted plan; the first plan is selected until setPositions is called.
     */
    private int positions = 0;

    public MembersAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<MemberPricesBean.PersonalvipBean> datas) {
        this.datas = datas == null ? new ArrayList<MemberPricesBean.PersonalvipBean>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setPositions(int positions) {
        this.positions = positions;
        // Redraws every row, because both the previously selected row and the newly selected one
        // must be rebound.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final MemberPricesBean.PersonalvipBean bean = datas.get(position);
        // Compared with the bound position; for example, positions 2 highlights only the third
        // row.
        boolean selected = position == positions;
        // The background is a selector in the layout: selected rows get the theme-coloured frame.
        holder.itemView.setSelected(selected);
        holder.name.setText(bean.getName());
        // The selected name takes the theme colour; the others are dark grey (#333333).
        holder.name.setTextColor(selected ? context.getResources().getColor(R.color.themeColor) : Color.parseColor("#333333"));
        // Prices carry a ￥ prefix; for example, price 30 shows "￥30".
        holder.price.setText("￥" + bean.getPrice());
        // The selected price is orange-red; the others are dark grey.
        holder.price.setTextColor(selected ? Color.parseColor("#FF5A36") : Color.parseColor("#333333"));
        holder.originalPrice.setText("￥" + bean.getOriginalPrice());
        // setFlags replaces the paint's flags with strike-through plus anti-alias. It runs on
        // every bind because holders are recycled.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.datePrice.setText(bean.getDatePrice());
        holder.description.setText(bean.getDescription());
        // A null or empty description hides the view so that it takes up no space.
        holder.description.setVisibility(TextUtils.isEmpty(bean.getDescription()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the row's place at tap time, which the caller can
                    // pass back to setPositions.
                    onItemClickListener.onClick(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, originalPrice, datePrice, description;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_member_name);
            price = itemView.findViewById(R.id.item_member_price);
            originalPrice = itemView.findViewById(R.id.item_member_original);
            datePrice = itemView.findViewById(R.id.item_member_dateprice);
            description = itemView.findViewById(R.id.item_member_description);
        }
    }

    public interface OnItemClickListener {
        void onClick(MemberPricesBean.PersonalvipBean infoBean, int position);
    }
}
