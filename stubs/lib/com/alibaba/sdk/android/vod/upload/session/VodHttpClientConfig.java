// Stand-in for the Aliyun VOD short-video upload SDK's VodHttpClientConfig (not served): retries and timeouts.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    private int maxRetryCount;
    private int connectionTimeout;
    private int socketTimeout;

    public static Builder builder() { return new Builder(); }

    public int getMaxRetryCount() { return maxRetryCount; }

    public int getConnectionTimeout() { return connectionTimeout; }

    public int getSocketTimeout() { return socketTimeout; }

    public static class Builder {
        private final VodHttpClientConfig config = new VodHttpClientConfig();

        public Builder setMaxRetryCount(int n) { config.maxRetryCount = n; return this; }

        public Builder setConnectionTimeout(int ms) { config.connectionTimeout = ms; return this; }

        public Builder setSocketTimeout(int ms) { config.socketTimeout = ms; return this; }

        public VodHttpClientConfig build() { return config; }
    }
}
