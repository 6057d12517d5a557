/*
 * One page of ranked photos; ranks starts as an empty list, so adapters reading it get a size of 0
 * instead of null.
 */
package com.fenvatra.kongming.rank.model;

import com.fenvatra.kongming.bean.CatchLightBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the photo rank.
 */
public class ImageRankBean {
	private List<CatchLightBean> ranks = new ArrayList<CatchLightBean>();

	public List<CatchLightBean> getRanks() {
		return ranks;
	}
}
