package io.lanbevio.sdk.exception;

/**
 * An error reported by the Lanbevio SDK, with a numeric code (0 when there is none).
 */
public class LanbevioException extends Exception {

    public LanbevioException(String message, int code) {
        super(message);
    }
}
