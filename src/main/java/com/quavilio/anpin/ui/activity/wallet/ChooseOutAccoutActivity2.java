/*
 * Lists the user's bound bank cards as tappable rows and returns the chosen one through setResult.
 * The list is fetched with getBankList in every onResume, with the container cleared first, so
 * coming back from BindBankActivity2 rebuilds it. row builds each entry and fixes both its label
 * and the extras sent back.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.BankRequest;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.bean.BankBean;
import com.quavilio.anpin.utils.AndroidUtils;

import java.util.List;

/**
 * Picks one of the user's bound cards. Answers RESULT_OK with "aliname" (bank and last digits),
 * "cardId" (the binding number), "bankName" and "phone" (the card's phone), request code CHOOSE_ACCOUNT.
 */
public class ChooseOutAccoutActivity2 extends BaseActivity {
    private LinearLayout llCards;

    public static void start(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, ChooseOutAccoutActivity2.class), SuportBankListActivity.CHOOSE_ACCOUNT);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_choose_out_account2;
    }

    @Override
    protected void initTitle() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.setActionTitle("选择银行卡");
        title.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        llCards = findViewById(R.id.ll_cards);
        findViewById(R.id.tv_add).setOnClickListener(v -> BindBankActivity2.start(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reloaded so that a card bound from here shows up
        BankRequest request = new BankRequest();
        request.userId = AppClient.getYxuser().getId() + "";
        HttpClient.getInstance().getBankList(request, new HttpCallBack<List<BankBean>>() {
            @Override
            public void onSuccess(List<BankBean> cards, int code) {
                // Cleared before adding so that repeated resumes do not duplicate rows; an empty
                // list leaves the container empty.
                llCards.removeAllViews();
                for (BankBean card : cards) {
                    llCards.addView(row(card));
                }
            }
        });
    }

    private TextView row(BankBean card) {
        // A null card number becomes empty so that the suffix below still works.
        String no = card.cardno == null ? "" : card.cardno;
        // Last four digits: 6222021234567890 gives 7890; a number shorter than four is shown
        // whole, because the start index is clamped at 0.
        String name = card.bankname + "(" + no.substring(Math.max(0, no.length() - 4)) + ")";
        int icon = AndroidUtils.getBankIcon(card.bankname);
        TextView row = new TextView(this);
        row.setText(name);
        // These paddings are raw pixels, not dp.
        row.setPadding(32, 32, 32, 32);
        row.setCompoundDrawablePadding(16);
        // getBankIcon returns 0 for any bank it does not know, and the generic card icon takes its
        // place.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon == 0 ? R.drawable.ic_bank_card : icon, 0, 0, 0);
        row.setOnClickListener(v -> {
            // aliname carries the row's display text, so callers can show it as is; cardId comes
            // from getBind_card_agr_no.
            setResult(RESULT_OK, new Intent().putExtra("aliname", name).putExtra("cardId", card.getBind_card_agr_no())
                    .putExtra("bankName", card.bankname).putExtra("phone", card.phone));
            finish();
        });
        return row;
    }
}
