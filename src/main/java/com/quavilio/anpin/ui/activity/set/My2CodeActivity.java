/*
 * Renders the account held in DemoCache as a QR code and shows it in the image view, all inside
 * initView with no network call. ZXing's QRCodeWriter builds a BitMatrix, which is copied cell by
 * cell into a black-on-white ARGB bitmap. If encoding throws WriterException, a tip is shown and
 * the image stays empty.
 */
package com.quavilio.anpin.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavilio.anpin.R;
import com.quavilio.anpin.uikit.DemoCache;

/** My QR code: the signed-in IM account, drawn as a QR code. */
public class My2CodeActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, My2CodeActivity.class));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_my2code;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("我的二维码");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        try {
            // 400 by 400 is the requested size; the loops below read width and height back from
            // the matrix instead of assuming 400.
            BitMatrix m = new QRCodeWriter().encode(DemoCache.getAccount(), BarcodeFormat.QR_CODE, 400, 400);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // Row-major index: cell (x, y) lands at y * width + x, e.g. (3, 2) in a
                    // 400-wide matrix is index 803, matching createBitmap with a stride equal to
                    // the width.
                    pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.iv_code)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            showTip("二维码生成失败");
        }
    }
}
