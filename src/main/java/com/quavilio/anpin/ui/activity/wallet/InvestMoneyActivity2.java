/*
 * Tops up the wallet from a bound card. The user picks a card in ChooseOutAccoutActivity2, whose
 * result fills cardId, cardPhone and the card label; invest then checks the amount against
 * AppConfig's card recharge limit and sends prePayBank. On success the amount, card, returned
 * rechargeid and card phone go to PayBankCodeActivity and this screen closes. The balance extra is
 * only displayed, never checked against the amount.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.NewBornPayOrderRequest;
import com.cyrenix.project_base.http.request.NewBornPayOrderResult;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;
import com.quavilio.anpin.utils.AndroidUtils;

import okhttp3.Call;

/**
 * Tops the cloud wallet up from a bound card: amount (up to the card recharge limit) and a card
 * chosen in ChooseOutAccoutActivity2 -> prePayBank (an SMS code) -> PayBankCodeActivity.
 */
public class InvestMoneyActivity2 extends BaseActivity {
    private EditText etMoney;
    private TextView tvCard;
    private ImageView ivBank;
    /**
     * Both stay null until a card is picked; invest refuses to go on while cardId is empty.
     */
    private String cardId, cardPhone;

    public static void start(Context context, double balance) {
        context.startActivity(new Intent(context, InvestMoneyActivity2.class).putExtra("balance", balance));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_invest_money2;
    }

    @Override
    protected void initTitle() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.setActionTitle("充值");
        title.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        etMoney = findViewById(R.id.et_money);
        tvCard = findViewById(R.id.tv_card);
        ivBank = findViewById(R.id.iv_bank);
        ((TextView) findViewById(R.id.tv_limit)).setText("钱包余额¥" + BigDecimalUtils.format(getIntent().getDoubleExtra("balance", 0))
                + ", 单笔最高充值" + BigDecimalUtils.doubleTrans(AppConfig.getCard_recharge_max()) + "元");
        findViewById(R.id.ll_card).setOnClickListener(v -> ChooseOutAccoutActivity2.start(this));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> invest());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CHOOSE_ACCOUNT result with RESULT_OK and data counts; backing out of the picker
        // keeps the card chosen before.
        if (requestCode == SuportBankListActivity.CHOOSE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            cardId = data.getStringExtra("cardId");
            cardPhone = data.getStringExtra("phone");
            tvCard.setText(data.getStringExtra("aliname"));
            int icon = AndroidUtils.getBankIcon(data.getStringExtra("bankName"));
            ivBank.setImageResource(icon == 0 ? R.drawable.ic_bank_card : icon);
        }
    }

    private void invest() {
        String money = etMoney.getText().toString().trim();
        // The card is checked before the amount, so with both missing the card tip is the one
        // shown.
        if (TextUtils.isEmpty(cardId)) {
            showTip("请选择银行卡");
            return;
        }
        // Empty input becomes 0 and is caught by the next check; other text is parsed as a double,
        // e.g. 100.5 gives 100.5.
        double amount = TextUtils.isEmpty(money) ? 0 : Double.parseDouble(money);
        if (amount <= 0) {
            showTip("请输入充值金额");
            return;
        }
        // The limit is inclusive: with a limit of 5000, 5000 passes and 5000.01 is refused.
        if (amount > AppConfig.getCard_recharge_max()) {
            showTip("单笔最高充值" + BigDecimalUtils.doubleTrans(AppConfig.getCard_recharge_max()) + "元");
            return;
        }
        NewBornPayOrderRequest request = new NewBornPayOrderRequest();
        request.userId = AppClient.getYxuser().getId() + "";
        // The trimmed text is sent, not the parsed double, so 100.50 goes out as typed.
        request.money = money;
        request.bindCardAgrNo = cardId;
        request.busitype = "1";
        request.phonetype = "1";
        // The current time in milliseconds gives every request a new value here.
        request.variate = System.currentTimeMillis() + "";
        showLoading();
        HttpClient.getInstance().prePayBank(request, new HttpCallBack<NewBornPayOrderResult>() {
            @Override
            public void onSuccess(NewBornPayOrderResult order, int code) {
                dismissLoading();
                // The amount goes on as the same string sent to prePayBank; cardPhone is whatever
                // the picker returned under phone.
                PayBankCodeActivity.start(InvestMoneyActivity2.this, money, cardId, order.rechargeid, cardPhone);
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                dismissLoading();
            }
        });
    }
}
