/*
 * Integer constants that identify the outcomes of the app's HTTP requests, grouped in hundreds by
 * feature area. Within most bands the tens digit picks the request family and the units digit the
 * outcome: 1 for the _1 case, 2 for _Not_1, 3 for a data error and 4 for a network error. The 700
 * band orders these differently.
 */
package com.fenvatra.kongming.info;

public class ErrorCode {
	//100-（内部）初始化apk错误
	public final static int OpenAppHttp_1 = 101;
	/**
	 * Each request family takes four consecutive codes. Because these are plain ints with nothing
	 * to check uniqueness, a new family needs its own unused ten so that it does not collide with
	 * an existing code.
	 */
	public final static int OpenAppHttp_Not_1 = 102;
	public final static int OpenAppHttp_DataError = 103;
	public final static int OpenAppHttp_NetError = 104;
	
	/**
	 * 111 to 114 repeat the units-digit scheme of 101 to 104, one ten higher for the next request
	 * family.
	 */
	public final static int InitAppHttp_1 = 111;
	public final static int InitAppHttp_Not_1 = 112;
	public final static int InitAppHttp_DataError = 113;
	public final static int InitAppHttp_NetError = 114;
	
	public final static int ShakeLightHttp_1 = 121;
	public final static int ShakeLightHttp_Not_1 = 122;
	public final static int ShakeLightHttp_DataError = 123;
	public final static int ShakeLightHttp_NetError = 124;
	
	public final static int ShareAppHttp_1 = 131;
	public final static int ShareAppHttp_Not_1 = 132;
	public final static int ShareAppHttp_DataError = 133;
	public final static int ShareAppHttp_NetError = 134;
	
	//300-（内部）中行信息相关
	public final static int JubaoHttp_1 = 301;
	/**
	 * The 300 band starts over at 301 to 304 for Jubao, and each later family in the band takes
	 * the next ten.
	 */
	public final static int JubaoHttp_Not_1 = 302;
	public final static int JubaoHttp_DataError = 303;
	public final static int JubaoHttp_NetError = 304;
	
	public final static int ZanHttp_1 = 311;
	public final static int ZanHttp_Not_1 = 312;
	public final static int ZanHttp_DataError = 313;
	public final static int ZanHttp_NetError = 314;
	
	public final static int CommentHttp_1 = 321;
	public final static int CommentHttp_Not_1 = 322;
	public final static int CommentHttp_DataError = 323;
	public final static int CommentHttp_NetError = 324;
	
	public final static int AddCommentHttp_1 = 331;
	public final static int AddCommentHttp_Not_1 = 332;
	public final static int AddCommentHttp_DataError = 333;
	public final static int AddCommentHttp_NetError = 334;
	
	public final static int UpdateUserCommentHttp_1 = 341;
	public final static int UpdateUserCommentHttp_Not_1 = 342;
	public final static int UpdateUserCommentHttp_DataError = 343;
	public final static int UpdateUserCommentHttp_NetError = 344;
	
	//400-（内部）登录注册信息相关
	public final static int LoginHttp_1 = 401;
	/**
	 * After ChangePasswordHttp, the next unused ten in the 400 band is 431.
	 */
	public final static int LoginHttp_Not_1 = 402;
	public final static int LoginHttp_DataError = 403;
	public final static int LoginHttp_NetError = 404;
	
	public final static int RegisterHttp_1 = 411;
	public final static int RegisterHttp_Not_1 = 412;
	public final static int RegisterHttp_DataError = 413;
	public final static int RegisterHttp_NetError = 414;
	
	public final static int ChangePasswordHttp_1 = 421;
	public final static int ChangePasswordHttp_Not_1 = 422;
	public final static int ChangePasswordHttp_DataError = 423;
	public final static int ChangePasswordHttp_NetError = 424;
	
	//500-（内部）"我的"相关
	public final static int GetMyHttp_1 = 501;
	/**
	 * GetMyHttp uses 501 to 504; DeleteImageHttp and DeleteLikeHttp follow at 511 and 521.
	 */
	public final static int GetMyHttp_Not_1 = 502;
	public final static int GetMyHttp_DataError = 503;
	public final static int GetMyHttp_NetError = 504;
	
	public final static int DeleteImageHttp_1 = 511;
	public final static int DeleteImageHttp_Not_1 = 512;
	public final static int DeleteImageHttp_DataError = 513;
	public final static int DeleteImageHttp_NetError = 514;
	
	public final static int DeleteLikeHttp_1 = 521;
	public final static int DeleteLikeHttp_Not_1 = 522;
	public final static int DeleteLikeHttp_DataError = 523;
	public final static int DeleteLikeHttp_NetError = 524;
	
	//600-（内部）系统消息、升级相关
	public final static int UpdateHttp_1 = 601;
	/**
	 * The 600 band keeps the same layout: 601 to 604, then 611 and 621 for the following families.
	 */
	public final static int UpdateHttp_Not_1 = 602;
	public final static int UpdateHttp_DataError = 603;
	public final static int UpdateHttp_NetError = 604;
	
	public final static int SystemMessageHttp_1 = 611;
	public final static int SystemMessageHttp_Not_1 = 612;
	public final static int SystemMessageHttp_DataError = 613;
	public final static int SystemMessageHttp_NetError = 614;
	
	public final static int FeedbackHttp_1 = 621;
	public final static int FeedbackHttp_Not_1 = 622;
	public final static int FeedbackHttp_DataError = 623;
	public final static int FeedbackHttp_NetError = 624;
	
	//700-（内部）个人信息相关
	public final static int Personinfo_NetError = 701;
	/**
	 * This band breaks the usual digit order: the network error is 701, and the _1 and _Not_1
	 * cases are 702 and 703. Code that reads the outcome from the last digit therefore gets the
	 * wrong answer here, and there is no data-error code in this band.
	 */
	public final static int PersoninfoHttp_1 = 702;
	public final static int PersoninfoHttp_Not_1 = 703;
}
