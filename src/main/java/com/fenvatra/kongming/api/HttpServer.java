/*
 * Declares the server calls as interface methods that have no bodies; HttpManager gets an instance
 * of this interface from BeanFactory together with an HttpProxy. Each @Command4Http gives the
 * endpoint and HTTP verb, and each @HttpParam gives the name for one argument, so these
 * annotations are the only place such details live. Every method returns void and takes an
 * IDataEvent<String> first, so that callback is the only route the interface offers for a result.
 */
package com.fenvatra.kongming.api;

import com.fenvatra.kongming.core.dataevent.IDataEvent;
import com.fenvatra.kongming.core.http.anno.Command4Http;
import com.fenvatra.kongming.core.http.anno.HttpMethod;
import com.fenvatra.kongming.core.http.anno.HttpParam;

/**
 * 网络数据交换接口
 *
 */
public interface HttpServer {

	/**
	 * Sends only the client version; every call here starts with the same version double.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/version.jsp", method = HttpMethod.GET)
	public void version(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version) throws java.lang.Exception;

	/**
	 * Creates an account: besides the credentials it sends sex as an int, coordinates, place names
	 * and device fields. The Java name prvince differs from its annotation value province; Java
	 * does not keep parameter names at runtime by default, so the annotation value is the name the
	 * interface supplies.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/register.jsp", method = HttpMethod.GET)
	public void register(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "username") java.lang.String username,
			@HttpParam(value = "nickname") java.lang.String nickname,
			@HttpParam(value = "password") java.lang.String password,
			@HttpParam(value = "sex") int sex,
			@HttpParam(value = "lat") double lat,
			@HttpParam(value = "lon") double lon,
			@HttpParam(value = "province") java.lang.String prvince,
			@HttpParam(value = "city") java.lang.String city,
			@HttpParam(value = "poi") java.lang.String poi,
			@HttpParam(value = "imei") java.lang.String imei,
			@HttpParam(value = "band") java.lang.String band,
			@HttpParam(value = "model") java.lang.String model) throws java.lang.Exception;

	/**
	 * Sends the same location and device fields as register, without nickname and sex.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/login.jsp", method = HttpMethod.GET)
	public void login(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "username") java.lang.String username,
			@HttpParam(value = "password") java.lang.String password,
			@HttpParam(value = "lat") double lat,
			@HttpParam(value = "lon") double lon,
			@HttpParam(value = "province") java.lang.String prvince,
			@HttpParam(value = "city") java.lang.String city,
			@HttpParam(value = "poi") java.lang.String poi,
			@HttpParam(value = "imei") java.lang.String imei,
			@HttpParam(value = "band") java.lang.String band,
			@HttpParam(value = "model") java.lang.String model) throws java.lang.Exception;

	/**
	 * Uses login's location and device set but carries no account fields at all.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/initapp.jsp", method = HttpMethod.GET)
	public void initapp(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "lat") double lat,
			@HttpParam(value = "lon") double lon,
			@HttpParam(value = "province") java.lang.String prvince,
			@HttpParam(value = "city") java.lang.String city,
			@HttpParam(value = "poi") java.lang.String poi,
            @HttpParam(value = "imei") java.lang.String imei,
            @HttpParam(value = "band") java.lang.String band,
            @HttpParam(value = "model") java.lang.String model
            ) throws java.lang.Exception;

    /**
     * The smallest session call: userid and sessionid alone with version; many calls below repeat
     * this pair.
     */
    @Command4Http(url = "http://www.server.example:8080/tumi/openapp.jsp", method = HttpMethod.GET)
    public void openapp(IDataEvent<java.lang.String> dataEvent,
            @HttpParam(value = "version") double version,
            @HttpParam(value = "userid") int userid,
            @HttpParam(value = "sessionid") java.lang.String sessionid
            ) throws java.lang.Exception;

	/**
	 * Sends the session pair plus the current lat and lon.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/shakelight.jsp", method = HttpMethod.GET)
	public void shakelight(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "lat") double lat,
			@HttpParam(value = "lon") double lon
			) throws java.lang.Exception;

	/**
	 * This overload of my is addressed by a single id; the next overload hits the same endpoint
	 * with a from/to range instead. Java picks between them by argument count, six here and seven
	 * there, with type last in both.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/my.jsp", method = HttpMethod.GET)
	public void my(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "id") int id,
			@HttpParam(value = "type") java.lang.String type
			) throws java.lang.Exception;

	/**
	 * The range form of my: for example, from 0 and to 20 supply both bounds plus type in place of
	 * an id.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/my.jsp", method = HttpMethod.GET)
	public void my(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "from") int from,
			@HttpParam(value = "to") int to,
			@HttpParam(value = "type") java.lang.String type
			) throws java.lang.Exception;

	/**
	 * Passes minid under the annotation name id, and carries userid without a sessionid.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/comment.jsp", method = HttpMethod.GET)
	public void comment(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "imageid") int imageid,
			@HttpParam(value = "id") int minid,
			@HttpParam(value = "userid") int userid
			) throws java.lang.Exception;

	/**
	 * Sends userid and maxid with no sessionid.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/updateunreadsystem.jsp", method = HttpMethod.GET)
	public void updateunreadsystem(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "maxid") int maxid
			) throws java.lang.Exception;

	/**
	 * Pairs an imageid with the userid and sends no sessionid.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/updateusercomment.jsp", method = HttpMethod.GET)
	public void updateusercomment(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "imageid") int imageid,
			@HttpParam(value = "userid") int userid
			) throws java.lang.Exception;

	/**
	 * Sends the session pair plus imageid and an int type; unlike in my and shareappok, type here
	 * is a number.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/jubao.jsp", method = HttpMethod.GET)
	public void jubao(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "imageid") int imageid,
			@HttpParam(value = "type") int type
			) throws java.lang.Exception;

	/**
	 * like, deleteimage and deletelike share one argument list, the session pair plus imageid, and
	 * differ only in endpoint.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/like.jsp", method = HttpMethod.GET)
	public void like(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "imageid") int imageid
			) throws java.lang.Exception;

	@Command4Http(url = "http://www.server.example:8080/tumi/deleteimage.jsp", method = HttpMethod.GET)
	public void deleteimage(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "imageid") int imageid
			) throws java.lang.Exception;

	@Command4Http(url = "http://www.server.example:8080/tumi/deletelike.jsp", method = HttpMethod.GET)
	public void deletelike(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "imageid") int imageid
			) throws java.lang.Exception;

	/**
	 * Has exactly the same argument list and order as updateusercomment, with no sessionid.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/imageinfo.jsp", method = HttpMethod.GET)
	public void imageinfo(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "imageid") int imageid,
			@HttpParam(value = "userid") int userid
			) throws java.lang.Exception;

	/**
	 * Sends the session pair and imageid, with the comment text as a string parameter; like every
	 * call except updatePersonInfo, it uses GET.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/addcomment.jsp", method = HttpMethod.GET)
	public void addcomment(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "imageid") int imageid,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "comment") java.lang.String comment) throws java.lang.Exception;

	/**
	 * Sends only version and userid.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/systemmessage.jsp", method = HttpMethod.GET)
	public void systemmessage(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid) throws java.lang.Exception;

	/**
	 * The Java name oldpassowrd is given the annotation name oldpassword.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/changepassword.jsp", method = HttpMethod.GET)
	public void changepassword(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "oldpassword") java.lang.String oldpassowrd,
			@HttpParam(value = "newpassword") java.lang.String newpassword) throws java.lang.Exception;

	/**
	 * Sends free-text feedback with userid and no session.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/feedback.jsp", method = HttpMethod.GET)
	public void feedback(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "feedback") java.lang.String feedback) throws java.lang.Exception;

	/**
	 * Sends the session pair plus a string type.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/shareappok.jsp", method = HttpMethod.GET)
	public void shareappok(IDataEvent<java.lang.String> dataEvent,
			@HttpParam(value = "version") double version,
			@HttpParam(value = "userid") int userid,
			@HttpParam(value = "sessionid") java.lang.String sessionid,
			@HttpParam(value = "type") java.lang.String type) throws java.lang.Exception;

	/**
	 * Unlike the calls above, the endpoint path has no .jsp suffix. It takes no user fields: type
	 * and time as strings and an int page.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/user/rank", method = HttpMethod.GET)
	public void getRank(IDataEvent<java.lang.String> dataEvent,
	        @HttpParam(value = "version") double version,
	        @HttpParam(value = "type")String type,
	        @HttpParam(value = "time")String time,
	        @HttpParam(value = "page")int page) throws Exception;

	/**
	 * The only POST call; all changes travel in one string under the name update, and the
	 * interface does not fix that string's format.
	 */
	@Command4Http(url = "http://www.server.example:8080/tumi/user/updateuser", method = HttpMethod.POST)
    public void updatePersonInfo(IDataEvent<String> dataEvent,
            @HttpParam(value = "version") double version,
            @HttpParam(value = "update") String param) throws Exception;

}
