package app.channel.reader.model.result;

/**
 * The outcome of one channel read: the channel text, or the exception that stopped the read.
 */
public class ChannelReadResult {

    /** Why the read failed; null on success. */
    public Exception exception;
    private String channelInfo;

    private ChannelReadResult(String channelInfo, Exception exception) {
        this.channelInfo = channelInfo;
        this.exception = exception;
    }

    public static ChannelReadResult success(String channelInfo) {
        return new ChannelReadResult(channelInfo, null);
    }

    public static ChannelReadResult failure(Exception exception) {
        return new ChannelReadResult(null, exception);
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public String getChannelInfo() {
        return channelInfo;
    }
}
