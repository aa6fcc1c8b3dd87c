/*
 * Shows NoticeDialog in each of its four types, and the permission dialogs, on a plain Activity.
 * It answers them by clicking views found by resource name or by tapping alert buttons. Every
 * dialogListener callback is recorded in events, and the expected lists fix the order: confirm or
 * cancel, then dismiss.
 */
package fusion.lm.communal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.ui.view.AuthBaseDialog;
import fusion.lm.communal.utils.various.ResUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Ui;

/** The notice dialog in its four types and the permission dialogs, answered as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Fields are rebuilt for each test, so every test starts with a new Activity and an empty
     * events list.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final dialogListener listener = new dialogListener() {
        @Override public void clickConfirm() { events.add("confirm"); }
        @Override public void clickCancel() { events.add("cancel"); }
        @Override public void onDismiss() { events.add("dismiss"); }
    };

    private Dialog notice(int type) {
        new NoticeDialog(act, "标题", "内容", "第二", listener).show(type);
        // The dialog is taken as the latest one shown and checked to be showing with its title
        // before it is returned.
        Dialog d = Ui.latestDialog();
        assertTrue(d.isShowing() && Ui.text(d.getWindow().getDecorView()).contains("标题"));
        return d;
    }

    private void tap(Dialog d, String id) {
        d.findViewById(ResUtils.getInstance().getIdResByName(id)).performClick();
        Ui.waitFor(() -> !d.isShowing());
    }

    @Test
    public void eachNoticeTypeReportsConfirmThenDismiss() {
        tap(notice(NoticeDialog.TYPE_NORMAL), "fusion_commonsdk_tv_comfi");
        Dialog warning = notice(NoticeDialog.TYPE_WARNING);
        // The warning type shows the content indented by two tabs, with a 确定 line below it.
        assertTrue(Ui.text(warning.getWindow().getDecorView()).contains("\t\t内容\n确定"));
        tap(warning, "rl_confrim");
        tap(notice(NoticeDialog.TYPE_AGREEMENT), "fusion_commonsdk_tv_comfi");
        notice(NoticeDialog.TYPE_EXIT);
        // In the exit type the neutral button confirms, while in the next test the positive button
        // cancels.
        Ui.tapAlert(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(List.of("confirm", "dismiss", "confirm", "dismiss", "confirm", "dismiss", "confirm", "dismiss"), events);
    }

    @Test
    public void cancelAndBackReportCancelOrOnlyDismiss() {
        tap(notice(NoticeDialog.TYPE_AGREEMENT), "fusion_commonsdk_tv_cancel");
        notice(NoticeDialog.TYPE_EXIT);
        Ui.tapAlert(DialogInterface.BUTTON_POSITIVE);
        // Cancelling the dialog reports only dismiss, and callbacks can land after cancel returns,
        // hence the wait for all five events.
        notice(NoticeDialog.TYPE_EXIT).cancel();
        Ui.waitFor(() -> events.size() == 5);
        assertEquals(List.of("cancel", "dismiss", "cancel", "dismiss", "dismiss"), events);
    }

    @Test
    public void permissionDialogsShowTheirLayoutsAndClose() {
        PermissionDialog permission = new PermissionDialog(act);
        permission.show();
        AuthBaseDialog auth = (AuthBaseDialog) Ui.latestDialog();
        // PermissionDialog shows an AuthPermissionDialog as the newest dialog, and dismissing the
        // PermissionDialog closes it.
        assertTrue(auth instanceof AuthPermissionDialog && Ui.text(auth.getWindow().getDecorView()).contains("权限说明"));
        permission.dismiss();
        assertFalse(auth.isShowing());

        UserPermissionDesDialog des = new UserPermissionDesDialog(act);
        des.setClickCallback(new AuthBaseDialog.ClickCallback() {
            @Override public void onClickOk() { events.add("ok"); }
            @Override public void onClickCancel() { events.add("cancel"); }
        });
        des.show();
        assertTrue(Ui.text(des.getWindow().getDecorView()).contains("授权请求\n"));
        tap(des, "fusion_auth_tv_cancel");
        // Only the click callback's cancel is recorded; no dialogListener is attached here, so no
        // dismiss follows.
        assertEquals(List.of("cancel"), events);

        PermissionsDescriptionDialog.getInstance().setTitle("存储权限").setContent("用于保存").show(act);
        // The shown dialog is kept in the static field PermissionsDescriptionDialog.dialog, which
        // is read directly to check its text and its hiding.
        Ui.waitFor(() -> PermissionsDescriptionDialog.dialog != null && PermissionsDescriptionDialog.dialog.isShowing());
        Dialog shown = PermissionsDescriptionDialog.dialog;
        assertTrue(Ui.text(shown.getWindow().getDecorView()).startsWith("存储权限\n用于保存\n"));
        PermissionsDescriptionDialog.getInstance().hide();
        Ui.waitFor(() -> !shown.isShowing());
    }
}
