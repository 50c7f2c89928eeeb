/*
 * Shows bound bank cards from a list of BankBean. After addFooterView is called, the caller's
 * footer view is added as one extra last row. The footer is found by a position equal to the list
 * size, both in getItemViewType and in binding, and getItemCount adds one only when a footer is
 * set. Each card row wires its unbind control to the registered callback with that row's card.
 */
package com.quavilio.anpin.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.bean.BankBean;
import com.quavilio.anpin.utils.AndroidUtils;

import java.util.List;

/** Bound card rows (bank icon, bank name, masked number, unbind) and an optional footer row. */
public class BankCard2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FOOTER = 1;
    private final Context context;
    private final List<BankBean> data;
    private View footer;
    private OnUnBindClick onUnBind;

    public interface OnUnBindClick {
        void onClick(BankBean bankBean);
    }

    public BankCard2Adapter(Context context, List<BankBean> data) {
        this.context = context;
        this.data = data;
    }

    public void addFooterView(View footer) {
        this.footer = footer;
    }

    public void setOnUnBindClickListener(OnUnBindClick listener) {
        onUnBind = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cards, positions 0 to 2 are cards and position 3 is the footer.
        return position == data.size() ? FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer holder wraps the caller's own view instead of an inflated one, so it is given
        // full-width RecyclerView layout params here.
        View v = viewType == FOOTER ? footer
                : LayoutInflater.from(context).inflate(R.layout.item_bank_card2, parent, false);
        if (viewType == FOOTER) {
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        if (position == data.size()) return;
        BankBean card = data.get(position);
        // A bank with no known icon returns 0 and falls back to the generic card drawable.
        int icon = AndroidUtils.getBankIcon(card.bankname);
        ((ImageView) h.itemView.findViewById(R.id.iv_bank)).setImageResource(icon == 0 ? R.drawable.ic_bank_card : icon);
        ((TextView) h.itemView.findViewById(R.id.tv_bank_name)).setText(card.bankname);
        ((TextView) h.itemView.findViewById(R.id.tv_card_no)).setText(card.cardno);
        // The click lambda captures this row's card and is replaced on each rebind.
        h.itemView.findViewById(R.id.tv_unbind).setOnClickListener(v -> {
            if (onUnBind != null) onUnBind.onClick(card);
        });
    }

    @Override
    public int getItemCount() {
        return data.size() + (footer == null ? 0 : 1);
    }
}
