/*
 * Holds one image entry and a nested list wrapper, both mapped to JSON with Gson. Field
 * initializers set defaults, and because Gson builds the object through the implicit no-arg
 * constructor, keys missing from the JSON keep those defaults, such as isHave true and message
 * empty. toJson and parse convert in both directions, and compareTo orders entries by imageid.
 */
package com.fenvatra.kongming.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CatchLightBean extends BaseBean implements Comparable<CatchLightBean>{
	public int imageid = 0;
	public String image;
	public String original;
	public String message = "";
	public String location = "";
	public int like = 0;
	public int newcomment = 0;
	public int userid = 0;
	public int hour = 0;
	public int minute = 0;
	public double distance = 0;
	public int remain = 0;
	/**
	 * isJubao and isLike share names with the boolean getters, so setJubao and setLike(boolean)
	 * write these fields, while setLike(int) writes the like count.
	 */
	public boolean isJubao = false;
	public boolean isLike = false;
	public boolean isHave = true;

	public int getUserid() {
		return userid;
	}


	public void setUserid(int userid) {
		this.userid = userid;
	}


	public boolean isJubao() {
		return isJubao;
	}


	public void setJubao(boolean isJubao) {
		this.isJubao = isJubao;
	}


	public int getMinute() {
		return minute;
	}


	public void setMinute(int minute) {
		this.minute = minute;
	}


	public int getNewcomment() {
		return newcomment;
	}


	public void setNewcomment(int newcomment) {
		this.newcomment = newcomment;
	}


	public boolean isLike() {
		return isLike;
	}


	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}


	public int getHour() {
		return hour;
	}


	public void setHour(int hour) {
		this.hour = hour;
	}


	public int getRemain() {
		return remain;
	}


	public void setRemain(int remain) {
		this.remain = remain;
	}


	public int getLike() {
		return like;
	}


	public void setLike(int like) {
		this.like = like;
	}


	public double getDistance() {
		return distance;
	}


	public void setDistance(double distance) {
		this.distance = distance;
	}


	public int getImageid() {
		return imageid;
	}


	public void setImageid(int imageid) {
		this.imageid = imageid;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}


	public String getOriginal() {
		return original;
	}


	public void setOriginal(String original) {
		this.original = original;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public String getLocation() {
		return location;
	}


	public void setLocation(String location) {
		this.location = location;
	}


	@Override
	public String toJson() {
		// Serializes every non-transient field, including any inherited from BaseBean, and makes a
		// new Gson on each call.
		Gson gson = new Gson();
		String json = gson.toJson(this);
		
		return json;
	}

	/**
	 * Expects JSON whose keys match the public field names exactly, for example imageid and
	 * isJubao.
	 */
	public static CatchLightBean  parse(String jsonStr){
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, CatchLightBean.class);
	}


	@Override
	public int compareTo(CatchLightBean another) {
		
		// Sorts in ascending id order: ids 5 and 9 give 5 - 9 = -4, so 5 sorts first, and equal
		// ids give 0.
		return imageid - another.imageid;
	}


	/**
	 * Wraps a page of entries: min starts at -1 and lists at an empty list, so a reply lacking
	 * those keys yields -1 and an empty list rather than null. max has no initializer, so it
	 * defaults to 0.
	 */
	public static class CatchLightListBean extends BaseBean{
		public int min = -1;
		public int max;
		public List<CatchLightBean> lists = new ArrayList<CatchLightBean>();

		public int getMin() {
			return min;
		}
		public void setMin(int min) {
			this.min = min;
		}
		public int getMax() {
			return max;
		}
		public void setMax(int max) {
			this.max = max;
		}
		public List<CatchLightBean> getLists() {
			return lists;
		}
		public void setLists(List<CatchLightBean> lists) {
			this.lists = lists;
		}
		
		public String toJson(){
			Gson gson = new Gson();
			String json = gson.toJson(this);
			
			return json;
		}
		
		public static CatchLightListBean  parse(String jsonStr){
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, CatchLightListBean.class);
		}
	}
}
