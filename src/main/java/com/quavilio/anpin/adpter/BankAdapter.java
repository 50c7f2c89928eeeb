/*
 * Binds a list of BankBean objects into RecyclerView rows, with the bank name in tv_bank_name and
 * the card name in tv_card_name. The caller supplies the row layout, which must contain both ids.
 * The Holder looks them up once per inflated view.
 */
package com.quavilio.anpin.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.bean.BankBean;

import java.util.List;

/** Rows of bank name and card name. */
public class BankAdapter extends RecyclerView.Adapter<BankAdapter.Holder> {
    private final int layoutRes;
    private final List<BankBean> data;

    public BankAdapter(int layoutRes, List<BankBean> data) {
        this.layoutRes = layoutRes;
        // The list is kept by reference, so after changing it the caller must notify the adapter.
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        BankBean bank = data.get(position);
        h.name.setText(bank.bankname);
        h.card.setText(bank.cardname);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, card;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_bank_name);
            card = v.findViewById(R.id.tv_card_name);
        }
    }
}
