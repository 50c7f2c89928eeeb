/*
 * Shows cloud wallet bill records, or a single empty-state row while the list is null or empty and
 * an empty layout has been set. showEmpty drives the view type, the item count and binding, so all
 * three switch together when setNewData swaps the list and refreshes everything. Amounts get a
 * minus sign for io flag "01" and a plus sign otherwise.
 */
package com.quavilio.anpin.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenix.project_base.http.bean.YunBillInfo;
import com.quavilio.anpin.R;

import java.util.List;

/** Cloud wallet bill rows (name, time, signed amount); the empty view is the only row of an empty list. */
public class YunbillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int EMPTY = 1;
    private List<YunBillInfo.BillInfo> data;
    private int emptyLayout;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(YunbillAdapter adapter, View view, int position);
    }

    public YunbillAdapter(List<YunBillInfo.BillInfo> data) {
        this.data = data;
    }

    /** Shows layout (inflated in recyclerView) while the list is empty. */
    public void setEmptyView(int layout, RecyclerView recyclerView) {
        // Only the layout id is kept; an id of 0 turns the empty row off.
        emptyLayout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List<YunBillInfo.BillInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        // Both conditions are needed: an empty list with no empty layout shows no rows at all.
        return (data == null || data.isEmpty()) && emptyLayout != 0;
    }

    @Override
    public int getItemViewType(int position) {
        return showEmpty() ? EMPTY : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType == EMPTY ? emptyLayout : R.layout.item_yun_bill, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        if (showEmpty()) return;
        YunBillInfo.BillInfo bill = data.get(position);
        ((TextView) h.itemView.findViewById(R.id.tv_name)).setText(bill.getTransName());
        ((TextView) h.itemView.findViewById(R.id.tv_time)).setText(bill.getTransTime());
        ((TextView) h.itemView.findViewById(R.id.tv_money)).setText(("01".equals(bill.getIoFlag()) ? "-" : "+") + bill.getActAmt());
        h.itemView.setOnClickListener(v -> {
            // The position is read at click time, so the index stays correct after items move.
            if (listener != null) listener.onItemClick(this, v, h.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // An empty list with a layout gives 1 and a null list with no layout gives 0. Otherwise
        // the count is the list size, so 5 bills give 5.
        return showEmpty() ? 1 : data == null ? 0 : data.size();
    }
}
