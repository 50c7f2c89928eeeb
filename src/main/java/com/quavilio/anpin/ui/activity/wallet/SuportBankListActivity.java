/*
 * Lists the supported banks read from the bank.txt asset. initView sets up a RecyclerView with a
 * BankAdapter over mData, then parses the asset line by line into BankBean items and refreshes the
 * adapter. start opens the screen for a result with request code CHOOSE_ACCOUNT, so the caller has
 * to be an Activity.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.BankAdapter;
import com.quavilio.anpin.adpter.bean.BankBean;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持银行列表
 */
public class SuportBankListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    public BankAdapter paymentModeAdapter;
    /**
     * The adapter holds this same list, so items that parse appends appear after
     * notifyDataSetChanged.
     */
    public  List<BankBean> mData;
    private TitleModule titlemodule;
    private LinearLayout llNo;

    /**
     * The context is cast to Activity for startActivityForResult, so any other Context type throws
     * ClassCastException.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, SuportBankListActivity.class);
        ((Activity) mContext).startActivityForResult(intent, CHOOSE_ACCOUNT);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("支持银行");
        titlemodule.setLeftEvent(v->finish());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_support_bank;
    }

    @Override
    public void initView() {
        llNo = findViewById(R.id.ll_no);
        recyclerView = findViewById(R.id.rv);
        mData = new ArrayList<>();
        paymentModeAdapter = new BankAdapter(R.layout.item_bank_item, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(paymentModeAdapter);
        try {
            // If the asset cannot be opened, the exception is only printed and the list stays
            // empty.
            InputStream is = getAssets().open("bank.txt");
            parse(is);
        }catch (IOException e){
            e.printStackTrace();
        }
    }


    public void parse(InputStream is) {
        //默认使用utf-8。
        parse(is, "utf-8");
    }

    //解析文件。
    public void parse(InputStream is, String charset) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, charset));
            String line = "";
            // Each line is trimmed and split on tabs. Column 0 becomes the bank name, column 2
            // becomes the card name when present, and column 1 is not used. For example,
            // "BankA\tX\tDebit" gives bankname BankA and cardname Debit, while "BankA\tX" leaves
            // cardname unset. A blank line still adds one item with an empty name.
            while((line = bufferedReader.readLine()) != null) {
                String[] columns = line.trim().split("\t");
                BankBean bank = new BankBean();
                // Every parsed entry gets mode "1".
                bank.mode = "1";
                bank.bankname = columns[0];
                if (columns.length > 2){
                    bank.cardname = columns[2];
                }
                mData.add(bank);
            }
            // A read error ends parsing silently, and the lines already added are still shown by
            // the refresh below.
            bufferedReader.close();
            is.close();
        } catch (IOException ex) {
        }
        // Runs after parsing, including when the read failed partway through.
        paymentModeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The request code that start passes, which the caller can match when the result comes back.
     */
    public static final int CHOOSE_ACCOUNT = 5001;

}
