/*
 * Empty serializable base for paged API responses such as the feed, friend and stream lists.
 */
package com.galsatia.moments.android.backend.model;

import io.lanbevio.sdk.api.json.Response;

import java.io.Serializable;

public abstract class Slice extends Response implements Serializable{

}
