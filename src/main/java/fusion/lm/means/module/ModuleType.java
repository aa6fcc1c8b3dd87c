/*
 * Holds one module type constant, equal to CommonInterface.MODULE_TYPE.
 */
package fusion.lm.means.module;

public class ModuleType {
    /**
     * 第三方支付模块
     */
    public static final int TYPE_USER_PAY = 1;

}
