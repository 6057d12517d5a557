/*
 * Holds the server endpoint names and the server base address as string constants. Most endpoints
 * are ".jsp" page names. GET_RANK and UPDATE_PERSONINFO are extensionless "user/" paths. None of
 * the constants are computed, so each value is exactly the literal shown.
 */
package com.fenvatra.kongming.core.http;

/**
 * 通信路径
 */
public final class HttpUrls {
    /* 注册接口 */
    public static final String REGISTER                             = "register.jsp";

    /* 登录接口 */
    public static final String LOGIN                                = "login.jsp";

    /* 获取Rank列表接口 */
    public static final String GET_RANK                             = "user/rank";

    /* 安装启动 */
    public static final String INIT_APP = "initapp.jsp";
    /**
     * The endpoints from MY through VERSION all share the ".jsp" form used by REGISTER and LOGIN.
     */
    public static final String MY = "my.jsp";                                        // 我
    public static final String SENDIMAGE = "sendimage.jsp";                          // 上传图片
    public static final String OPEN_APP = "openapp.jsp";                             // 打开app
    public static final String SHAREAPPOK = "shareappok.jsp";                        // 分享APP成功
    public static final String SHAKE_LIGHT = "shakelight.jsp";                        // 手机闪光
    public static final String IMAGEINFO = "imageinfo.jsp";                          // 获取图片数据
    public static final String ADDCOMMENT = "addcomment.jsp";                        // 添加评论
    public static final String DELETEIMAGE = "deleteimage.jsp";                      // 删除图片
    public static final String SYSTEMMESSAGE = "systemmessage.jsp";                  // 获取系统消息
    public static final String UPDATEUNREADSYSTEM = "updateunreadsystem.jsp";        // 更新系统消息已读
    public static final String COMMENT = "comment.jsp";                              // 评论列表
    public static final String UPDATEUSERCOMMENT = "updateusercomment.jsp";          // 更新处理评论
    public static final String LIKE = "like.jsp";                                    // 顶操作
    public static final String DELETELIKE = "deletelike.jsp";                        // 顶取消操作
    public static final String JUBAO = "jubao.jsp";                                  // 举报
    public static final String FEEDBACK = "feedback.jsp";                            // 反馈
    public static final String CHANGEPASSWORD = "changepassword.jsp";                // 修改密码
    /**
     * VERSION is the last ".jsp" endpoint. UPDATE_PERSONINFO below uses the "user/" path form,
     * like GET_RANK.
     */
    public static final String VERSION = "version.jsp";                              // 最新版本

    /* 用户上传或修改个人信息 */
    public static final String UPDATE_PERSONINFO = "user/updateuser";                // 修改个人资料


    /* 服务器基url */
    public static final String HOST_URL = "http://www.server.example:8080/app/";
}
