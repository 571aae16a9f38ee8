package com.zenmerix.eagleeye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmerix.eagleeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The refund screenshots: one cell per uploaded URL and, while there are fewer than 6, an add
 * cell at the end. A long press puts that image in delete mode (deleteposition) and shows its
 * delete mark; tapping the mark hands the image to deleteposition(...). Tapping an image goes to
 * onClick(...), the add cell to addonClick().
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX_IMAGES = 6;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    /** The image in delete mode, -1 when none. */
    public int deleteposition = -1;

    private final Context context;
    private List<String> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> datas) {
        // A copy: RefundEditActivity keeps editing its own list and calls this again.
        this.datas = datas == null ? new ArrayList<String>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return position < datas.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            return new AddHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_image_add, parent, false));
        }
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_refund_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.addonClick();
                    }
                }
            });
            return;
        }
        final ImageHolder imageHolder = (ImageHolder) holder;
        final String url = datas.get(position);
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageHolder.image);
        imageHolder.delete.setVisibility(position == deleteposition ? View.VISIBLE : View.GONE);
        imageHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, imageHolder.getAdapterPosition(), url);
                }
            }
        });
        imageHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteposition = imageHolder.getAdapterPosition();
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(v, deleteposition);
                }
                return true;
            }
        });
        imageHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.deleteposition(imageHolder.getAdapterPosition(), url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size() < MAX_IMAGES ? datas.size() + 1 : datas.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView delete;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_refund_image);
            delete = itemView.findViewById(R.id.item_refund_delete);
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        /** An image was tapped. */
        void onClick(View view, int position, String url);

        /** An image was long-pressed; it is now in delete mode. */
        void onLongClick(View view, int position);

        /** The delete mark of the image at position was tapped. */
        void deleteposition(int position, String url);

        /** The add cell was tapped. */
        void addonClick();
    }
}
