/*
 * A quantity stepper: minus and plus buttons around a middle button that shows the current number.
 * The number is kept only as that button's text and is parsed back on every read. Each click adds
 * or subtracts the step in addCount through setNum, while setNumOver and setNum2 set an absolute
 * value. Every change refreshes whether minus is enabled and, if a listener was given through
 * setBack, hands it the new text.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.LoadDataOverBack;

public class AddReduceView extends LinearLayout {

    Button btnReduce;
    Button btnAdd;
    Button btnNumEdit;
    LoadDataOverBack back;

    /**
     * Step added or subtracted on each click; setNumOver replaces it.
     */
    int addCount = 1;

    public AddReduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setBack(LoadDataOverBack back) {
        this.back = back;
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_add_reduce, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnReduce = (Button) contentView.findViewById(R.id.btn_cart_reduce);
        btnAdd = (Button) contentView.findViewById(R.id.btn_cart_add);
        btnNumEdit = (Button) contentView.findViewById(R.id.btn_cart_num_edit);

        // Runs inside the constructor, before setBack can be called, so it only sets the minus
        // button's state from the inflated text and reports nothing.
        setNum(0);
        btnReduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum((-addCount));
            }
        });

        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(addCount);
            }
        });
        addView(contentView);
    }

    /**
     * Throws NumberFormatException if the shown text is not an integer.
     */
    public int getCount() {
        return Integer.parseInt(btnNumEdit.getText().toString());
    }

    /**
     * Relative change: with text "3" and addCount 2, plus shows "5" and minus brings it back to
     * "3". Minus stays enabled only while the result is above 1, so at "1" it is disabled.
     */
    public void setNum(int num) {
        btnNumEdit.setText(Integer.parseInt(btnNumEdit.getText().toString()) + num + "");
        if (Integer.parseInt(btnNumEdit.getText().toString()) > 1) {
            btnReduce.setEnabled(true);
        } else {
            btnReduce.setEnabled(false);
        }
        if (back != null) {
            back.onback(btnNumEdit.getText().toString());
        }
    }

    /**
     * Absolute set that also replaces the step used by later clicks.
     */
    public void setNumOver(int num, int addCount) {
        btnNumEdit.setText(num + "");
        this.addCount = addCount;
        if (Integer.parseInt(btnNumEdit.getText().toString()) > 1) {
            btnReduce.setEnabled(true);
        } else {
            btnReduce.setEnabled(false);
        }
        if (back != null) {
            back.onback(btnNumEdit.getText().toString());
        }
    }

    /**
     * Keeps the current step and takes the number from the item's quantity.
     */
    public void setNum2(ShopInfo info) {
        setNumOver(info.getQuantity(), addCount);
        btnNumEdit.setText(info.getQuantity() + "");
    }
}
