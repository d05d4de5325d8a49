/*
 * Callback given parsed channels after each config update, possibly null.
 */
package unnamed;

public interface PromotionChannelsListener {
	void onChannelsLoaded(ChannelItem [] channels);
}
