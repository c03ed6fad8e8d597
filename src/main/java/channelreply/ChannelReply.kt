/*
 * Gives the results package's result callback a second name in this package.
 */
package channelreply

typealias ChannelReply = results.ResultCallback
