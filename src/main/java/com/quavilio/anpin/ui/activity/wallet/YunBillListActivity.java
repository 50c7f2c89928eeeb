/*
 * Lists cloud-wallet bills for one chosen day, starting with today. initView sets up the list and
 * the date label, then requests bills for today's date. Tapping the date opens a year-month-day
 * picker, and the chosen day is stored and requested. Each successful response replaces the bills
 * shown, and tapping a row opens YunBillDetailActivity with that row's bill.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.YunbillAdapter;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YunBillInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.DateUtil;
import com.cyrenix.project_base.utils.TitleModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class YunBillListActivity extends BaseActivity implements View.OnClickListener {

    private TitleModule titlemodule;

    public static void start(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, YunBillListActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_my_bill;
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("云钱包账单");
        titlemodule.setLeftEvent((v) -> finish());
    }

    private TextView tvData;
    private RecyclerView rv;

    @Override
    public void initView() {
        tvData = findViewById(R.id.tv_data);
        rv = findViewById(R.id.rv);
        tvData.setOnClickListener(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YunbillAdapter(bills);
        // Shown in place of rows whenever the adapter holds no data.
        adapter.setEmptyView(R.layout.empty_mybill, rv);
        rv.setAdapter(adapter);
        // Reads the bills field at tap time. Since onSuccess assigns bills and hands that same
        // list to the adapter, position indexes the list on screen.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            YunBillDetailActivity.start(this,bills.get(position));
        });
        // The same formatted string is both displayed and sent as the query date.
        date = DateUtil.formatYMD(System.currentTimeMillis());
        tvData.setText(date);
        reqMybill(date, page);
    }

    private int page = 1;
    private String date;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_data:
                // A new picker is built on every tap. The setType flags show year, month and day
                // and hide hour, minute and second.
                pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date1, View v) {
                        // Stored in the field so later requests use the picked day, not today.
                        date = DateUtil.formatYMD(date1.getTime());
                        tvData.setText(date);
                        reqMybill(date, page);
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setSubmitColor(Color.parseColor("#6759FF"))
                        .setCancelColor(Color.parseColor("#6759FF"))
                        .build();
                pvTime.show();
                break;
        }
    }

    private TimePickerView pvTime;
    private YunbillAdapter adapter;
    private List<YunBillInfo.BillInfo> bills = new ArrayList<>();

    /**
     * Shows the loading indicator and requests one page of bills for the given date. On error it
     * only hides the indicator, so the previous list stays visible.
     */
    public void reqMybill(String date, int page) {
        showLoading();
        HttpClient.getInstance().reqYunMybill(date, page, new HttpCallBack<YunBillInfo>() {
            @Override
            public void onSuccess(YunBillInfo info, int errorCode) {
                dismissLoading();
                // The list is replaced rather than copied into, so the adapter and the row click
                // listener share the same object.
                bills = info.getDataList();
                adapter.setNewData(bills);
            }

            @Override
            public void onError(Call call, Exception e, int errorCode) {
                super.onError(call, e, errorCode);
                dismissLoading();
            }
        });
    }


}
