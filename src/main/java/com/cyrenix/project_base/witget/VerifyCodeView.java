/*
 * Builds six equal boxes in a row and lays a numeric password EditText of the same height on top
 * of them. Taps reach the field while the boxes show the input. After each text change the watcher
 * draws one dot per typed character and tells the listener whether all six digits are present.
 * Callers read the raw digits through getEditContent.
 */
package com.cyrenix.project_base.witget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavilio.anpin.R;

/**
 * Six-digit code / password entry: one EditText (text made invisible) laid over six boxes that
 * show a dot per digit typed.
 */
public class VerifyCodeView extends RelativeLayout {
    private static final int COUNT = 6;
    private final EditText edit;
    private final TextView[] boxes = new TextView[COUNT];
    private InputCompleteListener listener;

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Boxes are 44 dp tall. At a density of 3 that is 132 px, so each side margin is 13 px.
        int boxSize = (int) (44 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(20);
            box.setBackgroundResource(R.drawable.bg_edit_normal);
            // A width of 0 with weight 1 splits the row evenly among the six boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, boxSize, 1f);
            lp.setMargins(boxSize / 10, 0, boxSize / 10, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, boxSize));
        edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at six characters, so s.length() never goes above COUNT.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        edit.setBackground(null);
        // Transparent text and no cursor hide the real input; only the dots in the boxes show
        // progress.
        edit.setTextColor(Color.TRANSPARENT);
        edit.setCursorVisible(false);
        // The field is added after the row, so it is drawn above the boxes and receives the
        // touches.
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, boxSize));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < COUNT; i++) boxes[i].setText(i < s.length() ? "●" : "");
                if (listener == null) return;
                // Any length other than six reports invalidContent. For example, typing the sixth
                // digit fires inputComplete, and a backspace then fires invalidContent.
                if (s.length() == COUNT) listener.inputComplete();
                else listener.invalidContent();
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getEditContent() {
        return edit.getText().toString();
    }

    public EditText getEdit() {
        return edit;
    }
}
