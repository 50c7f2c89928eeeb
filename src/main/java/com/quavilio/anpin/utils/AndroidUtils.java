package com.quavilio.anpin.utils;

import com.quavilio.anpin.R;

public class AndroidUtils {

    /** The icon of a few known banks, 0 for any other. */
    public static int getBankIcon(String bankName) {
        if (bankName == null) return 0;
        if (bankName.contains("工商")) return R.drawable.icon_bank_icbc;
        if (bankName.contains("建设")) return R.drawable.icon_bank_ccb;
        if (bankName.contains("农业")) return R.drawable.icon_bank_abc;
        if (bankName.contains("招商")) return R.drawable.icon_bank_cmb;
        return 0;
    }
}
