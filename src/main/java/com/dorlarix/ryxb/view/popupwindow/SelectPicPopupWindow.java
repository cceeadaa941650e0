package com.dorlarix.ryxb.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorlarix.ryxb.R;

/**
 * Bottom popup to pick a picture: camera (R.id.pickPhotoBtn), album (R.id.takePhotoAlbum) or
 * cancel (R.id.cancelBtn). Each button reports to the caller's listener, which tells them apart
 * by id and dismisses the popup.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button(context, R.id.pickPhotoBtn, "拍照", itemsOnClick));
        root.addView(button(context, R.id.takePhotoAlbum, "从相册选择", itemsOnClick));
        root.addView(button(context, R.id.cancelBtn, "取消", itemsOnClick));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background: a touch outside or the back key closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private Button button(Context context, int id, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(context.getResources().getColor(R.color.color_333333));
        button.setOnClickListener(listener);
        return button;
    }
}
