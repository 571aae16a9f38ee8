/*
 * Shows message rows with content, time, and either agree/refuse buttons or a state text, chosen
 * on each bind from the bean's state. All clicks go out through one listener. The row and delete
 * clicks pass the holder's adapter position at click time; agree and refuse pass the bean. remove
 * and indexOf work on the adapter's own copy of the list. After a server delete, the caller finds
 * the row by message id and removes it without reloading, and the rows after it are renumbered.
 */
package com.zenmerix.eagleeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.eagleeye.R;
import com.zenmerix.eagleeye.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend-request messages. Each row has agree / refuse buttons while the request is still
 * open (state neither "1" agreed nor "2" refused; answered rows show the answer instead) and a
 * delete button. remove(position) drops a row after the server deleted it; indexOf finds that row.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private final Context context;
    private List<MessageBean.DataBean> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<MessageBean.DataBean> datas) {
        this.datas = datas == null ? new ArrayList<MessageBean.DataBean>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    /**
     * Any out-of-range position is ignored, including the -1 that indexOf returns for an unknown
     * id.
     */
    public void remove(int position) {
        if (position < 0 || position >= datas.size()) {
            return;
        }
        datas.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows that moved up; for example, removing position 1 from 5 rows leaves 4
        // and rebinds 3 rows starting at position 1.
        notifyItemRangeChanged(position, datas.size() - position);
    }

    /** The row of the message with this id, or -1 when the list no longer has it. */
    public int indexOf(String messageid) {
        // Checks each row in order and returns the first match; messageid must be non-null,
        // because equals is called on it.
        for (int i = 0; i < datas.size(); i++) {
            if (messageid.equals(datas.get(i).getMessageid())) return i;
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final MessageBean.DataBean bean = datas.get(position);
        holder.content.setText(bean.getContent());
        // String.valueOf turns the time value into text, and a null time shows a blank.
        holder.time.setText(bean.getAddTime() == null ? "" : String.valueOf(bean.getAddTime()));
        // String.valueOf turns a null state into "null", so a missing state counts as open and
        // shows the buttons.
        String state = String.valueOf(bean.getState());
        if ("1".equals(state) || "2".equals(state)) {
            holder.agree.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            // Answered rows show the agreed text for "1" and the refused text for "2".
            holder.state.setText("1".equals(state) ? "已同意" : "已拒绝");
        } else {
            holder.agree.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it stays correct after earlier rows
                    // were removed; it is -1 (RecyclerView.NO_POSITION) if this row is being
                    // removed.
                    onItemClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Agree and refuse pass the bean captured at bind time, not a position.
                    onItemClickListener.onClickagree(v, bean);
                }
            }
        });
        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickrefuse(v, bean);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes both the current position and the bean, so the caller can delete on
                    // the server by id and then remove the row with remove(position).
                    onItemClickListener.onClickdelete(v, holder.getAdapterPosition(), bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, time, state, agree, refuse, delete;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.item_message_content);
            time = itemView.findViewById(R.id.item_message_time);
            state = itemView.findViewById(R.id.item_message_state);
            agree = itemView.findViewById(R.id.item_message_agree);
            refuse = itemView.findViewById(R.id.item_message_refuse);
            delete = itemView.findViewById(R.id.item_message_delete);
        }
    }

    public interface OnItemClickListener {
        void onClickrefuse(View view, MessageBean.DataBean date);

        void onClickagree(View view, MessageBean.DataBean date);

        void onClick(View view, int posstion);

        void onClickdelete(View view, int posstion, MessageBean.DataBean date);
    }
}
