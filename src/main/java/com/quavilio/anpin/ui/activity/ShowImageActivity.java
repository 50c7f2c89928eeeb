/*
 * start() puts the URL under the url extra, and initView reads it back and has Glide load it into
 * the layout's image view. Glide.with(this) ties the load to this activity's lifecycle. The tap
 * listener sits on the image view itself.
 */
package com.quavilio.anpin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyrenix.project_base.BaseActivity;
import com.quavilio.anpin.R;

/** Shows the image at the given URL full screen; a tap closes it. */
public class ShowImageActivity extends BaseActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_show_image;
    }

    @Override
    public void initView() {
        ImageView iv = findViewById(R.id.iv_image);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(iv);
        iv.setOnClickListener(v -> finish());
    }
}
