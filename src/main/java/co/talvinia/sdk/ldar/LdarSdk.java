/*
 * Collects connection settings and service credentials through a fluent builder and hands them, in
 * constructor order, to a new LdarClient; LdarSdk.builder() is the entry point because the
 * builder's constructor is package-private.
 */
package co.talvinia.sdk.ldar;

import co.talvinia.sdk.ldar.client.LdarClient;

import javax.annotation.Nonnull;

public class LdarSdk {
    public static LdarSdkBuilder builder() {
        return new LdarSdkBuilder();
    }

    public static class LdarSdkBuilder {
        /**
         * Defaults are the plain http schema, API version v2 and port 443 for both hosts; hosts
         * and credentials stay null until set, and build() does no checks on them.
         */
        private String schema = "http";
        private String version = "v2";
        private String ldarHost;
        private int ldarPort = 443;
        private String authHost;
        private int authPort = 443;
        private String serviceName;
        private String servicePassword;

        LdarSdkBuilder() {
        }

        public LdarSdkBuilder schema(String schema) {
            this.schema = schema;
            return this;
        }

        /**
         * Only the literal v1 or v2 can be chosen, and BaseLdarClient swaps it into each path
         * template; whichever of v1() or v2() is called last wins.
         */
        public LdarSdkBuilder v1() {
            this.version = "v1";
            return this;
        }

        public LdarSdkBuilder v2() {
            this.version = "v2";
            return this;
        }

        public @Nonnull
        LdarSdkBuilder ldarHost(String ldarHost) {
            this.ldarHost = ldarHost;
            return this;
        }

        public LdarSdkBuilder ldarPort(int ldarPort) {
            this.ldarPort = ldarPort;
            return this;
        }

        public @Nonnull
        LdarSdkBuilder authHost(String authHost) {
            this.authHost = authHost;
            return this;
        }

        public @Nonnull
        LdarSdkBuilder authPort(int authPort) {
            this.authPort = authPort;
            return this;
        }

        public @Nonnull
        LdarSdkBuilder serviceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public @Nonnull
        LdarSdkBuilder servicePassword(String servicePassword) {
            this.servicePassword = servicePassword;
            return this;
        }

        /**
         * Each call creates a separate client with its own RestClient; the builder keeps its
         * values, so it can be reused.
         */
        public LdarClient build() {
            return new LdarClient(this.schema, this.version, this.ldarHost, this.ldarPort, this.authHost, this.authPort, this.serviceName, this.servicePassword);
        }
    }
}
