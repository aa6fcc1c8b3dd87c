/*
 * Channel init outcome; only initSuc marks the module as initialised.
 */
package fusion.lm.communal.primary.listenercallbacks;

public interface initListener {
    void initSuc(String msg);

    void initFailed(String msg);
}
