/*
 * Holds one kind of offence at a hot spot. The fields are written through setters, and as
 * Serializable the object can be passed within a WzPointEntity.
 */
package com.calbedor.carpark.model;

import java.io.Serializable;

/**
 * One kind of offence at a hot spot: what it is, its share of the spot's offences, the fine and
 * the points.
 */
public class WzPointContentsEntity implements Serializable {
	private String content;
	private int proportion;
	private int pay;
	private int score;

	public void setContent(String content) {
		this.content = content;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
