package fusion.lm.communal.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fusion.lm.communal.utils.various.ResUtils;

/**
 * 授权类对话框的基类：标题、内容区和底部的确定/取消按钮。
 * The frame is the layout fusion_lmsdk_auth_dialog; each subclass names the layout that goes into
 * its content area. Views are built the first time the dialog is shown (Dialog.onCreate), and
 * doEngine runs right after, so subclasses can bind their own views and relabel the buttons there.
 */
public abstract class AuthBaseDialog extends Dialog {

    protected TextView tvOk;
    protected TextView tvCancel;
    private ClickCallback clickCallback;

    public interface ClickCallback {
        void onClickOk();

        void onClickCancel();
    }

    public AuthBaseDialog(Context context) {
        super(context, ResUtils.getInstance().getStyleResIDByName("MyDialogStyle"));
    }

    /**
     * Subclass setup, run once after the frame and the container layout are in place.
     */
    public abstract void doEngine();

    /**
     * Name of the layout inflated into the content area.
     */
    public abstract String getContainerLayout();

    public abstract String getTitle();

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    protected int findId(String name) {
        return ResUtils.getInstance().getIdResByName(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_auth_dialog"));
        TextView tvTitle = findViewById(findId("fusion_auth_tv_title"));
        tvTitle.setText(getTitle());
        ViewGroup container = findViewById(findId("fusion_auth_fl_container"));
        LayoutInflater.from(getContext()).inflate(ResUtils.getInstance().getLayoutResByName(getContainerLayout()), container, true);
        tvOk = findViewById(findId("fusion_auth_tv_ok"));
        tvCancel = findViewById(findId("fusion_auth_tv_cancel"));
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });
        doEngine();
    }

    /**
     * Closes the dialog, then tells the callback, so the callback may show this dialog again.
     */
    public void onClickOk() {
        dismiss();
        if (clickCallback != null) {
            clickCallback.onClickOk();
        }
    }

    private void onClickCancel() {
        dismiss();
        if (clickCallback != null) {
            clickCallback.onClickCancel();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
