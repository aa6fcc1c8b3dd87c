package fusion.lm.means.callback;

/**
 * Handed to a channel's version check (PolymerChannelSdk.updateCheckVersion); the channel defines
 * what it reports.
 */
public interface TipsCallback {
}
