/*
 * Selects which parameters CreateChannelApi.writeBody turns into created_channels entries.
 */
package unnamed;

 enum CreateChannelMode {
	BY_CHANNEL, BY_WORD, BOTH;
}
