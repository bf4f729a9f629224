package cz.dorvezo.util;

import androidx.annotation.Nullable;

public class CloudIdHelpers {

    /**
     * Receives the provider it can later ask for the current id.
     */
    public interface CloudIdConsumer {
        void setProvider(CloudIdProvider provider);
    }

    public interface CloudIdProvider {
        /**
         * Returns the current Cloud PUSH id or null if no info is available.
         */
        @Nullable
        String getCloudId();
    }
}
