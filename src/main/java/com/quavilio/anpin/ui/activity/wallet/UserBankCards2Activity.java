/*
 * Shows the signed-in user's bank cards in a vertical list, with a footer for adding a card or
 * viewing supported banks, and lets each card be unbound. The card list is fetched again in every
 * onResume, so the screen is current after returning from the add-card screen or after an unbind.
 * mUserCardList is shared by the adapter and the add-card limit check. queryBankcards clears and
 * refills it in place, so the adapter keeps a valid reference to it. The success callback relies
 * on mBankCardAdapter, which initViews creates.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.batman.ui.widget.UINavigationView;
import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.BankCard2Adapter;
import com.quavilio.anpin.adpter.bean.BankBean;
import com.quavilio.anpin.utils.LoadMoreSpaceItemDecoration;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.NewBaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.BankRequest;
import com.cyrenix.project_base.http.request.NewBornPayUnbindRequest;
import com.cyrenix.project_base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserBankCards2Activity extends NewBaseActivity {

    public static final String KEY_DATA = "KEY_DATA";

    /**
     * Opens this screen with no extras.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, UserBankCards2Activity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.uinv)
    UINavigationView mUinv;

    private BankCard2Adapter mBankCardAdapter;

    /**
     * Passed by reference to the adapter in initViews, so it must be refilled in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    public List<BankBean> mUserCardList = new ArrayList<>();
    @BindView(R.id.rv_bankCard)
    RecyclerView rvBankCard;

    @Override
    public int getLayoutId() {
        return R.layout.act_my_bankcard;
    }

    @Override
    public void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initViews() {
        // Title reads "My bank cards".
        mUinv.setNavigationTitle("我的银行卡");
        mBankCardAdapter = new BankCard2Adapter(this,mUserCardList);

        View footer = getLayoutInflater().inflate(R.layout.view_add_bank_foot, null);

        TextView tv_add_bank = footer.findViewById(R.id.tv_add_bank);
        TextView txt_see_banks = footer.findViewById(R.id.txt_see_banks);
        txt_see_banks.setOnClickListener(v -> {
            SuportBankListActivity.start(this);
        });
        tv_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit is checked against the last successful query. With 3 cards, size() >=
                // 3 shows "At most 3 bank cards are supported; unbind one first" and stops. With 2
                // cards, BindBankActivity2 opens.
                if (mUserCardList != null) {
                    if (mUserCardList.size() >= 3) {
                        ToastUtils.showMessage("最多支持3张银行卡,如需添加请先解绑");
                        return;
                    }
                    BindBankActivity2.start(UserBankCards2Activity.this);
                }
            }
        });


        // As a footer, the add and supported-banks links scroll after the last card instead of
        // staying fixed.
        mBankCardAdapter.addFooterView(footer);

        rvBankCard.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        rvBankCard.addItemDecoration(new LoadMoreSpaceItemDecoration());

        rvBankCard.setAdapter(mBankCardAdapter);

        mBankCardAdapter.setOnUnBindClickListener(new BankCard2Adapter.OnUnBindClick() {
            @Override
            public void onClick(BankBean bankBean) {

                // The card is identified to the server by its bind agreement number. Appending ""
                // turns the getter's value into the String the request needs.
                if (bankBean != null) {
                    unbindBankCard(bankBean.getBind_card_agr_no() + "");
                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers the first display, since onResume follows creation.
        queryBankcards();
    }

    /**
     * Requests the current user's cards by id. A non-null result replaces the list contents and
     * redraws the adapter. A null result leaves the previous cards on screen. Errors fall through
     * to HttpCallBack's default handling.
     */
    private void queryBankcards() {
        YxUserInfo.YxuserBean yxuser = AppClient.getYxuser();
        BankRequest request = new BankRequest();
        request.userId = yxuser.getId() + "";
        HttpClient.getInstance().getBankList(request, new HttpCallBack<List<BankBean>>() {
            @Override
            public void onSuccess(List<BankBean> result, int errorCode) {
                if (result != null) {
                    mUserCardList.clear();
                    mUserCardList.addAll(result);
                    mBankCardAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the loading indicator, sends the user id and agreement number, and then refreshes the
     * list on success. On error it only hides the indicator, so the card stays listed.
     */
    private void unbindBankCard(String bindCardAgrNo) {
        YxUserInfo.YxuserBean yxuser = AppClient.getYxuser();
        NewBornPayUnbindRequest request = new NewBornPayUnbindRequest();
        request.userId = yxuser.getId() + "";
        request.bindCardAgrNo = bindCardAgrNo;
        showLoading();
        HttpClient.getInstance().unBindBank(request, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result, int errorCode) {
                // The indicator is hidden before re-querying because queryBankcards does not show
                // one itself.
                dismissLoading();
                queryBankcards();
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                super.onError(call, e, errorCode);
                dismissLoading();
            }
        });
    }
}
