// Stand-in for the InMobi SDK (not the real SDK), for this project's build and tests.
package com.inmobi.ads;

/** Why a load failed. */
public class InMobiAdRequestStatus {
    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public enum StatusCode {
        /**
         * InMobi's own enum also holds NO_FILL, NETWORK_UNREACHABLE and more.
         */
        NOT_INITIALIZED
    }
}
