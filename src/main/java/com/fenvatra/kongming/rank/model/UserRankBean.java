/*
 * One page of ranked users; ranks starts as an empty list, and each entry exposes only getters for
 * its nickname and city.
 */
package com.fenvatra.kongming.rank.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user rank.
 */
public class UserRankBean {
	private List<RankUserBean> ranks = new ArrayList<RankUserBean>();

	public List<RankUserBean> getRanks() {
		return ranks;
	}

	public static class RankUserBean {
		private String nickname;
		private String city;

		public String getNickname() {
			return nickname;
		}

		public String getCity() {
			return city;
		}
	}
}
