package com.galsatia.moments.android.backend.model;

import com.google.api.client.util.Key;

import io.lanbevio.sdk.api.json.Response;

import java.io.Serializable;

public class StreamLike extends Response implements Serializable{

	/**
	 * JSON keys are singular and the fields plural; a missing key leaves the count at 0.
	 */
	@Key("hot") private int hots;
	@Key("like") private int likes;
	@Key("smile") private int smiles;
	@Key("surprise") private int surprises;
	@Key("heart") private int hearts;
	@Key("kiss") private int kisses;
	@Key("puke") private int pukes;
	
	public int hots() {
		return hots;
	}
	public int likes() {
		return likes;
	}
	public int smiles() {
		return smiles;
	}
	public int surprises() {
		return surprises;
	}
	public int hearts() {
		return hearts;
	}
	public int kisses() {
		return kisses;
	}
	public int pukes() {
		return pukes;
	}
	/**
	 * @param likes the likes to set
	 */
	public StreamLike setLikes(int likes) {
		this.likes = likes;
		return this;
	}
	/**
	 * @param smiles the smiles to set
	 */
	public StreamLike setSmiles(int smiles) {
		this.smiles = smiles;
		return this;
	}
	/**
	 * @param surprises the surprises to set
	 */
	public StreamLike setSurprises(int surprises) {
		this.surprises = surprises;
		return this;
	}
	/**
	 * @param hearts the hearts to set
	 */
	public StreamLike setHearts(int hearts) {
		this.hearts = hearts;
		return this;
	}
	/**
	 * @param kisses the kisses to set
	 */
	public StreamLike setKisses(int kisses) {
		this.kisses = kisses;
		return this;
	}
	/**
	 * @param pukes the pukes to set
	 */
	public StreamLike setPukes(int pukes) {
		this.pukes = pukes;
		return this;
	}
	/**
	 * @param hots the hots to set
	 */
	public StreamLike setHots(int hots) {
		this.hots = hots;
		return this;
	}
}
