/*
 * Lists NIM system messages as item_new_friend rows, with the sender in tv_name and the message
 * content in tv_content. The sender's display name comes from the NimUIKit user info provider when
 * the row is bound.
 */
package com.quavilio.anpin.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.quavilio.anpin.R;

import java.util.List;

/** New-friend rows: the sender's name (or account while unknown) and the message's content. */
public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SystemMessage> items;

    public SystemMessageAdapter(List<SystemMessage> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SystemMessage m = items.get(position);
        // If the provider returns null, the raw account id is shown instead of a name. The lookup
        // runs again on every bind.
        UserInfo user = NimUIKit.getUserInfoProvider().getUserInfo(m.getFromAccount());
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(user == null ? m.getFromAccount() : user.getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(m.getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
