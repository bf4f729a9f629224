/*
 * Holds the channel name, channel id and notification id used for the default notification, fixed
 * once built. The nested Builder collects the three values one setter at a time and its build()
 * refuses to create an instance until all of them are set.
 */
package cz.dorvezo.libsoftphone.internal.process;

import androidx.annotation.NonNull;

/**
 *
 * Allows for customization default notification for the Privileged Service
 *
 */
final class NotificationDefaultsProvider {
    private final String mChannelName;
    private final String mChannelId;
    private final Integer mNotificationId;

    /**
     * Fluent builder: each setter stores one value and returns the same builder, so calls can be
     * chained in any order.
     */
    public static class Builder {
        private String mChannelName;
        private String mChannelId;
        private Integer mNotificationId;

        public Builder() {

        }

        public Builder setChannelName(String channelName) {
            mChannelName = channelName;
            return this;
        }

        public Builder setChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        /**
         * Boxed Integer, so null can mark "not set yet" for the check in build().
         */
        public Builder setNotificationId(Integer notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        /**
         * Checks the values in the order name, id, notification id and throws for the first one
         * missing. For example, with only the channel id set, the message is "Channel name not
         * set".
         */
        public NotificationDefaultsProvider build() {
            if (mChannelName == null) {
                throw new RuntimeException("Channel name not set");
            }
            if (mChannelId == null) {
                throw new RuntimeException("Channel id not set");
            }
            if (mNotificationId == null) {
                throw new RuntimeException("Notification id not set");
            }

            return new NotificationDefaultsProvider(
                    mChannelName,
                    mChannelId,
                    mNotificationId
            );
        }
    }

    public NotificationDefaultsProvider(@NonNull String channelName,
                                        @NonNull String channelId,
                                        @NonNull Integer notificationId) {
        mChannelName = channelName;
        mChannelId = channelId;
        mNotificationId = notificationId;
    }

    @NonNull
    public String getChannelName() {
        return mChannelName;
    }

    @NonNull
    public String getChannelId() {
        return mChannelId;
    }

    @NonNull
    public Integer getNotificationId() {
        return mNotificationId;
    }
}
