/*
 * Shows Myitementity menu entries in a RecyclerView, one row per entry with its name and icon.
 * setDatas copies the given list, turning null into an empty menu, and redraws every row. Each
 * row's tap handler reads the entry captured at bind time and passes that entry's getNumber() to
 * the listener.
 */
package com.zenmerix.eagleeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.Myitementity;

import java.util.ArrayList;
import java.util.List;

/**
 * The my-page menu: an icon and a name per entry. A tap passes the entry's number (1–7), not its
 * place in the list, because hidden entries shift the places.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    private final Context context;
    private List<Myitementity> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<Myitementity> datas) {
        // The copy means later changes to the caller's list do not reach the rows until setDatas
        // is called again.
        this.datas = datas == null ? new ArrayList<Myitementity>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Myitementity item = datas.get(position);
        holder.name.setText(item.getName());
        // getIcon is used as a drawable resource id.
        holder.icon.setImageResource(item.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the menu show before a listener is set; until then taps do
                // nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, item.getNumber());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no extra cell here, so the row count equals the number of entries.
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_my_icon);
            name = itemView.findViewById(R.id.item_my_name);
        }
    }

    public interface OnItemClickListener {
        /** number is the entry's number (1–7). */
        void onClick(View view, int number);
    }
}
