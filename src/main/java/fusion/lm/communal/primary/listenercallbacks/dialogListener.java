/*
 * Reports a dialog's confirm, cancel and dismiss events to its owner.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface dialogListener {
    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
