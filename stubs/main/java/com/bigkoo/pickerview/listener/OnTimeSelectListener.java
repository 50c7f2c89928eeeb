// Stand-in for the date picker library's listener (com.bigkoo.pickerview), which no registry we reach serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
