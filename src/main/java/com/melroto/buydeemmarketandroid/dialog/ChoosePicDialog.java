/*
 * Bottom-anchored dialog with three buttons whose clicks map to choose, takePhoto and cancel on an
 * optional ChoosePicListener. Each click calls the listener, if one is set, and then dismisses the
 * dialog.
 */
package com.melroto.buydeemmarketandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melroto.buydeemmarketandroid.R;

public class ChoosePicDialog extends Dialog {

    private Context mContext;
    /**
     * Read at click time, so the listener can be set before or after show. If it stays null, the
     * buttons only dismiss the dialog.
     */
    private ChoosePicListener mChoosePic = null;


    public interface ChoosePicListener {
        void choose();

        void takePhoto();

        void cancel();
    }

    public void setChoosePicListener(ChoosePicListener listener) {
        mChoosePic = listener;
    }

    public ChoosePicDialog(Context context) {
        this(context, R.style.MyDialogStyle);
    }

    public ChoosePicDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and becomes the content view only after all three
        // click handlers are attached.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_pic, null);

        TextView chooseView = view.findViewById(R.id.tvChoosePic);
        TextView cancelView = view.findViewById(R.id.tvCancel);
        TextView takePhotoView = view.findViewById(R.id.tvTakePhoto);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoosePic != null) {
                    mChoosePic.cancel();
                }
                dismiss();
            }
        });

        chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoosePic != null) {
                    mChoosePic.choose();
                }
                dismiss();
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoosePic != null) {
                    mChoosePic.takePhoto();
                }
                dismiss();
            }
        });


        setContentView(view);
        // Back presses and outside touches are both turned off, so the user can leave only through
        // one of the three buttons. As a result, cancel() on the listener runs only from the
        // cancel button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        // The width is stretched to the screen and the window is pinned to the bottom; the changed
        // parameters take effect only once setAttributes is called.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }


}
