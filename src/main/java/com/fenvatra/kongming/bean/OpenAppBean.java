/*
 * Holds a Gson-readable reply: a nested VersionBean plus counters, a type code and a message. It
 * only parses: it has no toJson and extends no BaseBean.
 */
package com.fenvatra.kongming.bean;

import com.google.gson.Gson;

public class OpenAppBean {
	
    public VersionBean version;
	/**
	 * Has no initializer, so like the other counters it is 0 when the reply omits it; version is
	 * null in that case.
	 */
	public int lights;
	public int messages = 0;
	public int comments = 0;
	public int systems = 0;
	public int type = 0; 
	public String systemMessage = "";
	
	public String getSystemMessage() {
        return systemMessage;
    }
    public void setSystemMessage(String systemMessage) {
        this.systemMessage = systemMessage;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

	public VersionBean getVersion() {
        return version;
    }
    public void setVersion(VersionBean version) {
        this.version = version;
    }
    public int getLights() {
		return lights;
	}
	public void setLights(int lights) {
		this.lights = lights;
	}
	public int getMessages() {
		return messages;
	}
	public void setMessages(int messages) {
		this.messages = messages;
	}
	public int getComments() {
		return comments;
	}
	public void setComments(int comments) {
		this.comments = comments;
	}
	public int getSystems() {
		return systems;
	}
	public void setSystems(int systems) {
		this.systems = systems;
	}
	
    /**
     * Keys must match the field names, with version read as a nested object and mapped to
     * VersionBean.
     */
    public static OpenAppBean parse(String jsonStr){
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, OpenAppBean.class);
    }

	
}
