package com.fenvatra.kongming.chat.domain;

/**
 * 上传视频文件时，发送实体类
 * Plain data holder with public fields and no checks on their values.
 */
public class VideoEntity {
	public String title;// 视频的标题
	public int ID;// 视频的id
	public int size;// 视频文件的大小
	public int duration;// 视频的dration
	public String filePath;// 视频的路径
}
