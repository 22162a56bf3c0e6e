package io.lanbevio.sdk.api.json;

import java.io.Serializable;

/**
 * Base of every JSON response body. Subclasses declare their fields with {@code @Key}.
 */
public class Response implements Serializable {
}
