/*
 * Adds nothing to BaseResultInfo; it carries only the inherited response fields.
 */
package fusion.lm.communal.bean;

public class LogStatus extends BaseResultInfo { }
