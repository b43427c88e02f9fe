/*
 * Wraps the app's HTTP calls to its parking back end as static methods, each returning the parsed
 * JSON reply or null. Each method follows the same path: it builds a list of form fields,
 * URL-encodes them as UTF-8, posts them to a path resolved by ConnNet or to a full URL built from
 * a ConnNet host, and parses a 200 reply body as a JSONObject. Session state is shared through
 * MyInfoPersist: Login fills the static cookie store and most other methods attach it. So
 * session-bound calls need Login to have succeeded first. Any failure (non-200 status, I/O error
 * or bad JSON) comes back as null, and the exception is only printed.
 */
package com.calsaro.parking.network;

import android.content.Context;
import android.text.TextUtils;

import com.parking.MyInfoPersist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every method is static and builds a fresh DefaultHttpClient per
 * call, so there are no pooled connections. State carried across calls lives in MyInfoPersist: its
 * id feeds the clientId field of many requests, and its cookie store carries the login session.
 * client.execute blocks until the reply arrives, so these methods belong on a background thread.
 * An exception thrown on the main thread would be caught and turn into a null result.
 */
public class NetworkOperation {


	/**
	 * Builds the form for a new order; point and needPay are unboxed or converted before the try
	 * block, so a null in either throws NullPointerException to the caller rather than returning
	 * null. clientId comes from MyInfoPersist.id, not from an argument, so the logged-in identity
	 * decides whose order this is.
	 */
	public static JSONObject createOrder(String parkId, String plate, String orderStart, String orderEnd,
			String orderCategory, String productId, Integer point, String couponId, Double needPay, 
			String payType, String chargeMemberId, String receiverId, String chargeCostId, String payPass) { 
		// Stays null unless the server answers 200 with parseable JSON, which is the only way
		// callers can tell success from failure.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300")); 
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("plate", plate));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("orderStart", orderStart));
		params.add(new BasicNameValuePair("orderEnd", orderEnd));
		params.add(new BasicNameValuePair("orderCategory", orderCategory));
		params.add(new BasicNameValuePair("productId", productId));
		// 积分为 0 时传空值
		if(point == 0) {
			params.add(new BasicNameValuePair("point", ""));
		} else {
			// The comparison above unboxes point, so a null point fails there. A value of 120 is
			// sent as "120", while 0 takes the branch that sends an empty value.
			params.add(new BasicNameValuePair("point", point.toString()));
		}
		params.add(new BasicNameValuePair("couponId", couponId));
		// Double.toString renders the amount, so 15 becomes "15.0" and 12.5 becomes "12.5"; the
		// server receives that text unrounded.
		params.add(new BasicNameValuePair("needPay", needPay.toString())); 
		params.add(new BasicNameValuePair("payType", payType));
		// tradeType is fixed here, unlike payExistedOrder where the caller supplies it.
		params.add(new BasicNameValuePair("tradeType", "APP"));
		// TextUtils.isEmpty treats null and "" alike, so these four optional keys are left out of
		// the body entirely instead of being sent empty.
		if (!TextUtils.isEmpty(chargeMemberId)) {			
			params.add(new BasicNameValuePair("chargeMemberId", chargeMemberId));			
		}
		if (!TextUtils.isEmpty(payPass)) {
			params.add(new BasicNameValuePair("payPass", payPass));
		}
		if (!TextUtils.isEmpty(receiverId)) {
			params.add(new BasicNameValuePair("receiverId", receiverId));
		}
		if (!TextUtils.isEmpty(chargeCostId)) {
			params.add(new BasicNameValuePair("chargeCostId", chargeCostId));
		}
		HttpEntity entity;
		// Declared outside the try so the finally block can reach it; it stays null if encoding or
		// building the request throws first.
		DefaultHttpClient client = null;
		try {
			// Percent-encodes every pair as UTF-8 form data. An UnsupportedEncodingException here
			// is caught below and yields a null result.
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderAdd.xview");
			httpPost.setEntity(entity);				
			client = new DefaultHttpClient();
			// Reuses the cookie store captured by Login so the server sees the logged-in session.
			// Without a prior login the request goes out with the client's own empty store.
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			// The cookie policy is set on the request's own parameters, so it applies to this post
			// without touching the client defaults.
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);
			HttpResponse httpResponse = client.execute(httpPost);
			// Any other status, including redirects the client did not follow or server errors,
			// leaves result null without reading the body.
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				// EntityUtils uses the charset declared in the reply's Content-Type and falls back
				// to UTF-8 only when none is declared.
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				// A body that is not a JSON object throws JSONException here, which the catch
				// turns into a null result.
				result = new JSONObject(jsonareastr);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shuts down the connection manager whether the request succeeded, failed with a
			// status or threw, releasing its sockets.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		return result;
	}

	/**
	 * Queries the list on chargeCostList by position and radius. All five boxed arguments are
	 * turned into text before the try, so any null throws NullPointerException to the caller.
	 */
	public static JSONObject getParkList(Double lng, Double lat, Integer distance, Integer start, Integer range) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300")); 
		// Double.toString gives coordinates such as 121.4737 as "121.4737"; the order of keys in
		// the body follows these add calls.
		params.add(new BasicNameValuePair("longitude", lng.toString()));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString()));
		params.add(new BasicNameValuePair("latitude", lat.toString()));
		params.add(new BasicNameValuePair("distance", distance.toString()));
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/chargeCostList.xview");
			httpPost.setEntity(entity);			
			// No cookie store is attached here, so this request carries no login session.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Sends the same doType, keys and path as leavePark, so both produce identical requests for
	 * the same clientId and chargeCostId.
	 */
	public static JSONObject moveParkingRecord2History(String clientId, String chargeCostId) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "355")); 
		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("chargeCostId", chargeCostId));
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Posts to chargeCostUpdate, which also serves tempCoupon with a different doType and
			// keys.
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeCostUpdate.xview");
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);
			
			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
		
	}
	
	
	/**
	 * Searches parkList by name with paging; start and range must be non-null, because their
	 * toString calls run before the try.
	 */
	public static JSONObject getParkListByParkName(String name, Integer start, Integer range) {
		JSONObject result = null;

		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "0"));
		// The name goes in unchanged; the form entity handles encoding of spaces and non-ASCII
		// text.
		params.add(new BasicNameValuePair("name",name ));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString()));


		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/park/park-site-json/parkList.xview");
			httpPost.setEntity(entity);				
			// Sent without the shared cookie store, so the search does not depend on being logged
			// in.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}else {				
				result = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * Takes clientId as an argument instead of reading MyInfoPersist.id, so the caller decides
	 * whose order is updated.
	 */
	public static JSONObject PaySuccessReturnInfo(String clientId, String orderId, String parkId, String payType) {	
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "301"));
		params.add(new BasicNameValuePair("id", orderId));
		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("payType", payType));
		params.add(new BasicNameValuePair("parkId", parkId));
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Shares chargeOrderUpdate with payExistedOrder and rebateOrder; the three differ only
			// in doType and the keys they send.
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderUpdate.xview");
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 查询停车费用
	 *  入参：doType parkId orderStart orderEnd clientId
	 **/
	public static JSONObject checkOrder(String parkId, String inTime, String outTime) {
		// Per the Javadoc's input list, clientId is not a parameter: it is read from
		// MyInfoPersist.id when the form is built.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("orderStart", inTime));
		params.add(new BasicNameValuePair("orderEnd", outTime));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Posts to chargeOrderCheck, a different path from createOrder even though both send
			// doType 300 and the same time keys.
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderCheck.xview");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 支付已有订单
	 *  入参：doType id clientId payType tradeType
	 **/
	public static JSONObject payExistedOrder(String orderId, String payType, String tradeType) {
		// Pays an order that already exists, identified by orderId, rather than creating one as
		// createOrder does.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "302"));
		params.add(new BasicNameValuePair("id", orderId));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("payType", payType));
		// tradeType comes from the caller here, whereas createOrder and the other order builders
		// fix it.
		params.add(new BasicNameValuePair("tradeType", tradeType));

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderUpdate.xview");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Posts an empty form to a JSON resource; the list stays empty, so the body carries no fields
	 * at all.
	 */
	public static JSONObject getUpdateInfo() {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/help.json");	
			httpPost.setEntity(entity);				
			// No cookies are attached, so this call works the same before and after login.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * Requests a code for the given mobile number and attaches no cookie store. It can therefore
	 * run before Login, whose validateCode argument is what the user types back.
	 */
	public static JSONObject sendVerifyCode(String mobile) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "30"));
	    // The number is sent as typed; no trimming or format check happens on the client side.
	    params.add(new BasicNameValuePair("mobile", mobile));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("sms/sms-site-json/smsList.xview");
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}


	/**
	 * Fetches products for one park; getMoreRenew and getNotPeakParks post to the same productList
	 * path with other doType values and keys.
	 */
	public static JSONObject getProductListById(String parkId) {	
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("parkId", parkId));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/product/product-site-json/productList.xview");
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * messageIds is sent as a single string under "ids"; any joining of several ids into that
	 * string is the caller's job.
	 */
	public static JSONObject updateMessage(String clientId, String messageIds) {	
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("ids", messageIds));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Uses the session cookies; clientId is still passed explicitly by the caller rather
			// than read from MyInfoPersist.
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/messageUpdate.xview");
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * The plate travels under the lowercase key "platenumber", unlike the "plate" key used by the
	 * order methods.
	 */
	public static JSONObject bindMyPlateNumber(String clientID, String PlateNumber) {	
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		
		params.add(new BasicNameValuePair("doType", "30"));// 固定为 30
		params.add(new BasicNameValuePair("clientId", clientID));
		params.add(new BasicNameValuePair("platenumber", PlateNumber));

		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Posts to userPlateAdd, while deletePlateNumber posts the same doType to
			// userPlateUpdate.
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userPlateAdd.xview");
			httpPost.setEntity(entity);	
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);					
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}


	/**
	 * wishPrice must be non-null because its toString runs before the try; the date and time
	 * pieces are passed as separate strings exactly as the caller formats them.
	 */
	public static JSONObject releasePakageDemand(String clientID, String plate, String stopAddress, String startDate, String endDate, String startTime, String endTime,
			Double wishPrice, String remark) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "20"));
		params.add(new BasicNameValuePair("clientId", clientID));       
		params.add(new BasicNameValuePair("plate", plate));//车牌号      
		params.add(new BasicNameValuePair("stopAddress", stopAddress));//停放地址
		params.add(new BasicNameValuePair("startDate", startDate));//开始时间
		params.add(new BasicNameValuePair("endDate", endDate));//结束时间      
		params.add(new BasicNameValuePair("startTime", startTime));//开始时间
		params.add(new BasicNameValuePair("endTime", endTime));//结束时间          
		// Double.toString sends 300 as "300.0"; no currency formatting is applied.
		params.add(new BasicNameValuePair("wishPrice", wishPrice.toString()));//期望价格  
		params.add(new BasicNameValuePair("remark", remark)); //备注 


		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/product/product-site-json/productRequestAdd.xview");
			httpPost.setEntity(entity);			
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
						
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	
	//**获取折扣券和优惠券	参数  start range	clientId	overdue	status	parkId
	
	public static JSONObject getCouponList(Integer start, Integer range, String parkId, String overDue) {
		// start and range must be non-null because they are turned into text before the try.
		// clientId comes from MyInfoPersist.id.
		JSONObject result = null;
		
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString()));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id)); 
		// overDue is passed through as given, and the status key is fixed to "N" for every call.
		params.add(new BasicNameValuePair("overdue", overDue));
		params.add(new BasicNameValuePair("status", "N"));
		// Only a null parkId leaves the key out; an empty string is still sent, unlike the
		// TextUtils.isEmpty checks elsewhere, which skip both.
		if (parkId != null) {
			params.add(new BasicNameValuePair("parkId", parkId));
		}
 		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/couponList.xview");		
			
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
						
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	

	/**
	 * Looks one park up by id on the shared parkList path; getParkListByParkName,
	 * getParkDetailById and getParkLists post there too, each with its own doType.
	 */
	public static JSONObject getParkById(String parkId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("doType", "1"));
		// The park id is sent under "id", while getParkDetailById sends it under "parkId".
		params.add(new BasicNameValuePair("id", parkId));
		try {			
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/park/park-site-json/parkList.xview");			
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
						
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}



	/**
	 * Sends the scanned code text to chargeCostList; the raw string is form-encoded, so characters
	 * such as & or = inside it arrive intact.
	 */
	public static JSONObject decodeQrCode(String qrcode) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// This doType is what separates the request from getParkList, getParkingHistory,
		// getParkingHistoryById and findCar on the same path.
		params.add(new BasicNameValuePair("doType", "2000"));
		params.add(new BasicNameValuePair("qrCode", qrcode));
		
		try {			
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeCostList.xview");			
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
						
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);		
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}



	/*
	 * * 入参：doType clientId start range
	 * 
	 **/
	public static JSONObject getPointsHistoryList(Integer start, Integer range) {
		// Pages the points history; per the comment above, the inputs are doType, clientId, start
		// and range, with clientId taken from MyInfoPersist.id.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString())); 
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// The path spelling is fixed text and must match the server exactly.
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userBounuspointList.xview");
            httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	

	
	/*
	 *  入参：doType start range clientId type
	 **/
	public static JSONObject getParkingHistory(Integer start, Integer range, String type) {
		// Pages parking records; type is passed through, and findCar builds the same doType with
		// type fixed and a plate filter instead of paging.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "370"));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString()));
		// The clientId key is filled from MyInfoPersist.id, so the list is for whoever is logged
		// in.
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id)); 
		params.add(new BasicNameValuePair("type", type));
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/chargeCostList.xview");
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Fetches one record by id with doType 1. getParkById and getInvoiceDetail use the same
	 * doType-and-id shape on their own paths.
	 */
	public static JSONObject getParkingHistoryById(String id) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "1"));
		params.add(new BasicNameValuePair("id", id));

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeCostList.xview");			
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/** 入参：doType clientId orderType start range
	 * 
	 **/
	public static JSONObject getMyOrders(String orderType, Integer start, Integer range) {
		// Pages orders of one orderType; start and range must be non-null, as their toString calls
		// run before the try.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "330"));

		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString())); 
		params.add(new BasicNameValuePair("orderType", orderType));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id)); 
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// chargeOrderList also serves getInvoice and getDeposit, separated by doType and keys.
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderList.xview");		

			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		

			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Registers channelId for clientId without attaching the cookie store, so only the two form
	 * fields identify the user.
	 */
	public static JSONObject bindBaiduPush(String clientId, String channelId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "330"));

		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("channelId", channelId)); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Posts to userList with doType 330; the same doType appears on other paths with
			// unrelated keys, so the path and doType together select the action.
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Pages messages for an explicit clientId; updateMessage later refers to those messages by the
	 * ids it receives.
	 */
	public static JSONObject getMessage(String clientId, Integer start, Integer range) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString())); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/messageList.xview");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Pages entries from chargeMemberList for the given clientId; start and range must be
	 * non-null.
	 */
	public static JSONObject getCommunity(String clientId, Integer start, Integer range) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "301"));

		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString())); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeMemberList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

		
	}

		
	
	/**
	 * Sends only doType and MyInfoPersist.id to userSignList; getVisitor posts to a similar path
	 * under user-mgr-json with its own doType.
	 */
	public static JSONObject getVisitorPark() {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "600"));

		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userSignList.xview");
			httpPost.setEntity(entity);		
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;


		
	}

	
	


	
	/**
	 * Logs in with phone and code and is the only method that writes the shared session: on a 200
	 * reply it saves the cookies that later calls attach. Nothing is saved on any other outcome,
	 * so a failed login keeps the previous store.
	 */
	public static JSONObject Login(String phone, String validateCode, String recommendId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("phone", phone)); 
		params.add(new BasicNameValuePair("validateCode", validateCode)); 
		// A null or empty recommendId leaves the key out, so the server sees no referral rather
		// than an empty one.
		if (!TextUtils.isEmpty(recommendId)) {
			params.add(new BasicNameValuePair("recommendId", recommendId)); 
		}
		
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("user/cas/userLogin.jsp");	
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			// Both limits are 60*1000 = 60000 ms: one for opening the connection, one for each
			// wait on incoming data. Most other methods leave the library defaults in place.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 

			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间

			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {	
				HttpEntity resentity = httpResponse.getEntity();	
				// Keeps the raw Set-Cookie headers from this reply in MyInfoPersist.sHeaders
				// alongside the cookie store.
				MyInfoPersist.sHeaders = httpResponse.getHeaders("Set-Cookie");
				
				// Saves this client's cookie store, now holding the session cookies from the
				// reply. Every later method that checks mCookieStore attaches this same object to
				// its own client.
				MyInfoPersist.mCookieStore = client.getCookieStore();
				
				// The body is read after the headers and cookies are captured. A JSON error here
				// still leaves the new cookie store in place even though result stays null.
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	/**
	 * Sends a refund request for orderId with the reason under "refundReason"; clientId comes from
	 * the caller.
	 */
	public static JSONObject rebateOrder(String clientId, String orderId, String reason) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", clientId)); 
		params.add(new BasicNameValuePair("orderId", orderId)); 
		params.add(new BasicNameValuePair("refundReason", reason));
		params.add(new BasicNameValuePair("doType", "300"));
			
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Shares chargeOrderUpdate with PaySuccessReturnInfo and payExistedOrder; this call is
			// set apart by its keys and doType.
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderUpdate.xview");	
			httpPost.setEntity(entity);	
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}		
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * Sets the display name under the key "name" for the given clientId; the argument order is
	 * nickname first, then clientId.
	 */
	public static JSONObject setNickname(String nickname, String clientId) {
		JSONObject result = null;

		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "310"));

		params.add(new BasicNameValuePair("name", nickname));
		params.add(new BasicNameValuePair("clientId", clientId));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userUpdate.xview");	
			httpPost.setEntity(entity);	
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * Removes a bound plate by its record id, not by its text; the id is sent under "id".
	 */
	public static JSONObject deletePlateNumber(String clientId, String plateNumberid) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("doType", "30"));// 固定为 30
		params.add(new BasicNameValuePair("id", plateNumberid));
		params.add(new BasicNameValuePair("clientId", clientId));
		

		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userPlateUpdate.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1 = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/*
	 * * 入参：doType clientId parkId plate action planTime(预约时间)
	 * 
	 **/
	public static JSONObject goHome(String clientId, String parkId, String plate, String action, String planTime) {
		// Per the comment above, planTime carries the planned time as the caller formats it;
		// action is passed through unchanged.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));

		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("plate", plate)); 
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("planTime", planTime)); 

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Posts to userPlanAdd with the session cookies attached.
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userPlanAdd.xview");
			httpPost.setEntity(entity);	
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1 = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	

			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Builds exactly the request of moveParkingRecord2History; either method can be called for the
	 * same effect.
	 */
	public static JSONObject leavePark(String clientId, String chargeCostId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "355"));
		params.add(new BasicNameValuePair("clientId", clientId));
		params.add(new BasicNameValuePair("chargeCostId", chargeCostId));
		
		try {			
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeCostUpdate.xview");			
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
						
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	
	

	/**
	 * Pages entries from userParkList for MyInfoPersist.id; start and range must be non-null.
	 */
	public static JSONObject getActivity(Integer start, Integer range) {
		JSONObject result = null;

		ConnNet conn = new ConnNet();

		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString()));
		
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("user/user-site-json/userParkList.xview");		
							
			
			httpPost.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {	
				
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Fetches from chargeOrderList with doType 360 and only clientId, so no paging keys are sent.
	 */
	public static JSONObject getInvoice() {

		JSONObject result = null;
		ConnNet conn = new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "360"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/chargeOrderList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
		
	}

	
	/**
	 * Submits a receipt request. orderIds is one string covering the chosen orders, and its format
	 * is fixed by the caller.
	 */
	public static JSONObject printInvoice(String title, String orderIds, String receiptType, String receiveName,
			String parkId, String phone) {	
		

		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// clientId is taken from MyInfoPersist.id even though the other fields come from
		// arguments.
		params.add(new BasicNameValuePair("doType", "330"));

		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("orderIds", orderIds));
		params.add(new BasicNameValuePair("receiptType", receiptType)); 
		params.add(new BasicNameValuePair("receiveName", receiveName)); 
		params.add(new BasicNameValuePair("phone", phone)); 
		params.add(new BasicNameValuePair("parkId", parkId)); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/receiptAdd.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	
	/**
	 * Loads a bundled JSON file from the app's assets instead of the network, returning null if it
	 * is missing or not a JSON object.
	 */
	public static JSONObject getChinaMap(Context context) {
		JSONObject resultJson = null;
		InputStream inputStream = null;
		try {
			// Throws IOException when the asset is absent; the catch then returns null after
			// printing the trace.
			inputStream = context.getAssets().open("chinaMap.json");
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks; a 2500-byte file takes three reads of 1024, 1024 and 452
			// bytes before read returns -1.
			byte[] bytes = new byte[1024];
			int len = -1;
			while ((len = inputStream.read(bytes)) != -1) {
				// Only len bytes are written, so the last partial chunk adds no stale bytes from
				// the previous read.
				outputStream.write(bytes, 0, len);
			}
			// ByteArrayOutputStream.toString decodes with the platform default charset, which on
			// Android is UTF-8.
			resultJson = new JSONObject(outputStream.toString());
		} catch (IOException | JSONException e) {

			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released on success and on both caught
			// exception types; a close failure is printed only.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultJson;
	}

	
	/**
	 * Lists receipts for MyInfoPersist.id; getInvoiceDetail uses the same path with doType 1 and a
	 * single receipt id.
	 */
	public static JSONObject getInvoiceHistory() {
		JSONObject result = null;
		ConnNet conn = new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/receiptList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}

	
	/**
	 * Lists addresses from userAddressList for the current client; getMyAddress reads addresses
	 * from an internal-host endpoint instead.
	 */
	public static JSONObject getAddress() {
		JSONObject result = null;
		ConnNet conn = new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("user/user-site-json/userAddressList.xview");
			httpPost.setEntity(entity);		
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}

	
	/**
	 * Creates an order tied to a receipt, using fixed values for parkId and orderCategory, so only
	 * receiptId varies between calls.
	 */
	public static JSONObject payPost(String receiptId) {	
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId","default"));	
		params.add(new BasicNameValuePair("orderCategory","RT"));
		params.add(new BasicNameValuePair("receiptId", receiptId));

		
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// Shares chargeOrderAdd with createOrder, payRecharge, createDepositOrder and
			// createMonthlyOrder, which differ in orderCategory and the other keys.
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/chargeOrderAdd.xview");
            httpPost.setEntity(entity);

			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	
	/*
	 * 入参：doType id，id 为发票ID
	 * 
	 **/
	public static JSONObject getInvoiceDetail(String receiptId) {
		// Per the comment above, the receipt id goes under "id" with doType 1.
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "1"));
		params.add(new BasicNameValuePair("id", receiptId));

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/receiptList.xview");			
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	

	/**
	 * Posts a rating and text for objectId with a fixed type "COST"; the rating key is spelled
	 * "garde", as the server expects.
	 */
	public static JSONObject confirmComment(String objectId, int garde, String comment) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		// String.valueOf turns the int into text, so a rating of 4 is sent as "4"; no range check
		// is made here.
		params.add(new BasicNameValuePair("garde", String.valueOf(garde)));
		params.add(new BasicNameValuePair("objectId", objectId));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("type", "COST"));
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("park/park-site-json/parkCommentAdd.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
		
		
		
	}

	

 /**
  * Fetches one park's details by parkId with doType 901 on the shared parkList path.
  */
 public static JSONObject getParkDetailById(String parkId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "901"));
		params.add(new BasicNameValuePair("parkId", parkId));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/park/park-site-json/parkList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}




	/**
	 * Reads balance data for MyInfoPersist.id from userAccountList; freezeAccount posts to
	 * userAccountUpdate with the same two keys.
	 */
	public static JSONObject getAccountBalance() {
		JSONObject result = null;
		ConnNet conn = new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userAccountList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	
	/**
	 * Pages trade records; start and range must be non-null.
	 */
	public static JSONObject getTradeDetail(Integer start, Integer range) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString())); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userTradeList.xview");
			httpPost.setEntity(entity);	
			
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * Creates a recharge order. needPay is a String here, so it is sent exactly as given;
	 * createOrder, by contrast, converts a Double.
	 */
	public static JSONObject payRecharge(String needPay, String payType) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		// parkId and orderCategory are fixed values, so only amount and payment type vary between
		// calls.
		params.add(new BasicNameValuePair("parkId", "default")); 
		params.add(new BasicNameValuePair("orderCategory", "RC")); 
		params.add(new BasicNameValuePair("needPay", needPay)); 
		params.add(new BasicNameValuePair("payType", payType)); 
		params.add(new BasicNameValuePair("tradeType", "APP")); 
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("charge/charge-site-json/chargeOrderAdd.xview");
			httpPost.setEntity(entity);		
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
						
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * Changes the payment password by sending the new and old values together. Both are sent as
	 * plain form fields in the body.
	 */
	public static JSONObject setPayPass(String payPass, String oldPayPass) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("payPass", payPass));
		params.add(new BasicNameValuePair("oldPayPass", oldPayPass)); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// setAutoPay and getNewPasswd post to the same userSettingUpdate path with different
			// keys or doType.
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userSettingUpdate.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Sends only doType and clientId; the action is selected by the userAccountUpdate path, not by
	 * any argument.
	 */
	public static JSONObject freezeAccount() {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userAccountUpdate.xview");
			httpPost.setEntity(entity);		
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * isAutoPay is passed through as the caller's string; no mapping from a boolean is done here.
	 */
	public static JSONObject setAutoPay(String isAutoPay) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("isAutoPay", isAutoPay)); 
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userSettingUpdate.xview");
			httpPost.setEntity(entity);		
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * Reads settings from userSettingList for MyInfoPersist.id; the update methods above write to
	 * userSettingUpdate.
	 */
	public static JSONObject getAccountInfo() {
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userSettingList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	
	
	/**
	 * Posts doType 330 with clientId to userSettingUpdate, and the reply object is returned as is.
	 */
	public static JSONObject getNewPasswd() {
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "330"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
			
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-site-json/userSettingUpdate.xview");
			httpPost.setEntity(entity);			
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	
	/**
	 * Sends no clientId, only chargeMemberId, so identity rests on the attached session cookies.
	 */
	public static JSONObject getMoreRenew(String chargeMemberId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "330"));
		params.add(new BasicNameValuePair("chargeMemberId", chargeMemberId));
		
		
				
		HttpEntity entity;
		try {

			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/product/product-site-json/productList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {

				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);					
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

		
	}
	
	
	

/**
 * Posts the form fields mstId and categoryId to an attachment endpoint with the session cookies;
 * no doType key is sent.
 */
public static JSONObject uploadImage(String mstId, String categoryId, String fileUpload){
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mstId", mstId));
		params.add(new BasicNameValuePair("categoryId", categoryId));
		HttpEntity entity;
		try {
			// The body is a URL-encoded form, not multipart, so only text fields are carried.
			entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/attach/attach-json-app/attachAdd_submit.jsp");
			httpPost.setEntity(entity);				
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);				
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
		
		
	}


/**
 * Searches parks by a partial name under "fuzzyParkName" with doType 1200 on the shared parkList
 * path.
 */
public static JSONObject getParkLists(String fuzzyParkName) {
	JSONObject result = null;
	ConnNet conn = new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("doType", "1200"));
	params.add(new BasicNameValuePair("fuzzyParkName", fuzzyParkName));
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		HttpPost httpPost = conn.gethttPost("/park/park-site-json/parkList.xview");
		httpPost.setEntity(entity);
		
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);				
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
		
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
			result = new JSONObject(jsonareastr);	
			
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return result;
}



/**
 * Calls the internal REST host instead of a ConnNet path: the URL is ConnNet.getInternalHost()
 * plus a fixed suffix, and only clientId is sent.
 */
public static JSONObject getGuards() {
	JSONObject result = null;
	new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		// The host string and suffix are joined directly, so the host must not end with a slash or
		// the URL gets a double one.
		HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/Community");
		httpPost.setEntity(entity);
		
		DefaultHttpClient client = new DefaultHttpClient();
		
		// Sets 60000 ms connect and read timeouts, as Login does; the internal-host methods below
		// repeat this setup.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
        
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);				
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
		
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
			result = new JSONObject(jsonareastr);	
			
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return result;
}

/**
 * Creates a payment order on the internal host with a fixed feeType and tradeType. comment travels
 * in the query string while every other field goes in the form body.
 */
@SuppressWarnings("resource")
public static JSONObject createGuardOrder(String parkId, String relatedId, String payType, String payFee, String comment, String payPass) {	
	
	JSONObject result = null;
	new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	params.add(new BasicNameValuePair("parkId", parkId));
	params.add(new BasicNameValuePair("relatedId", relatedId));
	params.add(new BasicNameValuePair("feeType", "GUARD_PAY")); 
	params.add(new BasicNameValuePair("payType", payType)); 
	params.add(new BasicNameValuePair("payFee", payFee)); 
	params.add(new BasicNameValuePair("tradeType", "APP")); 
	// payPass is added only when non-empty, so a call without a password sends no payPass key.
	if (!TextUtils.isEmpty(payPass)) {
		params.add(new BasicNameValuePair("payPass", payPass)); 
	}
	
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		HttpPost httpPost;
		if (!TextUtils.isEmpty(comment)) {
			// URLEncoder.encode percent-encodes the text as UTF-8 and turns spaces into "+", so
			// "thank you" becomes "thank+you" in the URL.
			httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/CommunityOrder?comment=" + URLEncoder.encode(comment, "UTF-8"));
		} else {
			// An empty or null comment produces the bare URL, with no "comment=" parameter at all.
			httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/CommunityOrder");
		}
	    		
		httpPost.setEntity(entity);
		
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
			
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);				
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {	
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
			result = new JSONObject(jsonareastr);					
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return result;
}

/**
 * Posts content for a park and guard to the guardComment2 post endpoint on the internal host;
 * getDanmaku reads from the same resource's barrage endpoint.
 */
public static JSONObject submitComments(String content, String parkId, String guardId) {	
	
	JSONObject result = null;
	new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	params.add(new BasicNameValuePair("content", content));
	params.add(new BasicNameValuePair("parkId", parkId)); 
	params.add(new BasicNameValuePair("guardId", guardId)); 
		
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/guard/guardComment2/post");
		 
		httpPost.setEntity(entity);
		
		// Unlike the other internal-host calls, this one sets no timeouts, so library defaults
		// apply.
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
			
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);			
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
		
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
			result = new JSONObject(jsonareastr);	
			
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return result;
}

/**
 * Searches productList by location with doType 380; the five boxed arguments are converted before
 * the try, so a null throws to the caller.
 */
public static JSONObject getNotPeakParks(Double lng, Double lat, Integer distance, Integer start, Integer range) {
	JSONObject result = null;
	ConnNet conn = new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("doType", "380")); 
	
	params.add(new BasicNameValuePair("longitude", lng.toString()));
	params.add(new BasicNameValuePair("latitude", lat.toString()));
	params.add(new BasicNameValuePair("distance", distance.toString()));
	params.add(new BasicNameValuePair("start", start.toString()));
	params.add(new BasicNameValuePair("range", range.toString()));
	
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		HttpPost httpPost = conn.gethttPost("/product/product-site-json/productList.xview");
		httpPost.setEntity(entity);				
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);		
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
			
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
			result = new JSONObject(jsonareastr);		
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return result;
}

/**
 * Submits an application for a product with the applicant's name, phone, plate and start time.
 * clientId comes from MyInfoPersist.id.
 */
public static JSONObject startApply(String productId, String userName, String userPhone, String plate, String startTime) {
	JSONObject result = null;
	ConnNet conn = new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	params.add(new BasicNameValuePair("doType", "300"));
	params.add(new BasicNameValuePair("productId", productId));
	params.add(new BasicNameValuePair("userName", userName));
	params.add(new BasicNameValuePair("plate", plate));
	params.add(new BasicNameValuePair("startTime", startTime)); 
	params.add(new BasicNameValuePair("userPhone", userPhone)); 
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		// memberApplyAdd pairs with memberApplyList, which getMyBookingList pages through.
		HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/memberApplyAdd.xview");	
		httpPost.setEntity(entity);				
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
			result = new JSONObject(jsonareastr);	
		}

	} catch (Exception e) {
		e.printStackTrace();
	}

	return result;
}


/**
 * Pages the client's entries from memberApplyList; start and range must be non-null.
 */
public static JSONObject getMyBookingList(Integer start, Integer range) {
	JSONObject result = null;
	ConnNet conn = new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("doType", "300"));
	params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));	
	params.add(new BasicNameValuePair("start", start.toString()));
	params.add(new BasicNameValuePair("range", range.toString())); 
	
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/memberApplyList.xview");	
		httpPost.setEntity(entity);			
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);		
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
			result = new JSONObject(jsonareastr);		
		}

	} catch (Exception e) {
			e.printStackTrace();
	}

	return result;
}


	
	/**
	 * Creates a deposit order on chargeOrderAdd with a fixed orderCategory. payPass is always
	 * added, so a null or empty password is still sent under its key.
	 */
	public static JSONObject createDepositOrder(String parkId, String applyId, String plate, String payType, String payPass) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));   //doType固定死为300
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("orderCategory", "DM"));
		// applyId links the order to an entry created through startApply and listed by
		// getMyBookingList.
		params.add(new BasicNameValuePair("applyId", applyId)); 
		params.add(new BasicNameValuePair("plate", plate)); 
		params.add(new BasicNameValuePair("tradeType", "APP"));
		params.add(new BasicNameValuePair("payType", payType)); 
		params.add(new BasicNameValuePair("payPass", payPass)); 
		
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderAdd.xview");
			httpPost.setEntity(entity);							
			DefaultHttpClient client = new DefaultHttpClient();
						
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {		
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
		
	}
	
	
	
	/**
	 * Same shape as createDepositOrder plus orderStart, with its own fixed orderCategory; payPass
	 * is again sent unconditionally.
	 */
	public static JSONObject createMonthlyOrder(String parkId, String applyId, String orderStart, String plate, String payType, String payPass) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300")); 
	
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("orderCategory", "SP")); 
		params.add(new BasicNameValuePair("applyId", applyId));
		params.add(new BasicNameValuePair("orderStart", orderStart));
		params.add(new BasicNameValuePair("plate", plate)); 
		params.add(new BasicNameValuePair("payType", payType)); 
		params.add(new BasicNameValuePair("tradeType", "APP")); 
		params.add(new BasicNameValuePair("payPass", payPass)); 

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderAdd.xview");
			httpPost.setEntity(entity);							
			DefaultHttpClient client = new DefaultHttpClient();
						
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {		
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}
	
	
	
	/**
	 * Reads orders from chargeOrderList filtered by doType 370 and the same orderCategory that
	 * createDepositOrder sends.
	 */
	public static JSONObject getDeposit() {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "370"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));	
		params.add(new BasicNameValuePair("orderCategory", "DM"));
				
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeOrderList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
				e.printStackTrace();
		}

		return result;
	}


/**
 * Posts an empty form to a page on the portal host, built from ConnNet.getPortalHost(), and
 * expects a JSON object back.
 */
public static JSONObject getDetail() {
	JSONObject result = null;
	new ConnNet();

	List<NameValuePair> params = new ArrayList<NameValuePair>();
			
	HttpEntity entity;
	try {
		entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
		HttpPost httpPost = new HttpPost(ConnNet.getPortalHost() + "/mgr/Descript.jsp");
		httpPost.setEntity(entity);			
		DefaultHttpClient client = new DefaultHttpClient();
		if (MyInfoPersist.mCookieStore != null) {
			client.setCookieStore(MyInfoPersist.mCookieStore);
		}
		HttpParams params1  = httpPost.getParams();
		params1.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);		
		HttpResponse httpResponse = client.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode()==200) {
			HttpEntity resentity = httpResponse.getEntity();				
			String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
			result = new JSONObject(jsonareastr);
		}

	} catch (Exception e) {
			e.printStackTrace();
	}

	return result;
}



	/**
	 * Lists entries from userSignList under user-mgr-json for MyInfoPersist.id; parkId narrows the
	 * query only when non-empty.
	 */
	public static JSONObject getVisitor(String parkId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "400"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));	
		
		// TextUtils.isEmpty skips both null and "", so either value asks for the unfiltered list.
		if (!TextUtils.isEmpty(parkId)) {
			params.add(new BasicNameValuePair("parkId", parkId));
		}
		

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/user/user-mgr-json/userSignList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
				e.printStackTrace();
		}

		return result;
	
	}
	
	/**
	 * Lists entries of type "FAMILY" for one park; addFriend, editFriend and deleteFriend change
	 * those same entries.
	 */
	public static JSONObject getFriend(String parkId) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));		
		params.add(new BasicNameValuePair("type", "FAMILY"));
		params.add(new BasicNameValuePair("parkId", parkId));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-json/blackList.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
				e.printStackTrace();
		}

		return result;
	}
	
		
		/**
		 * Adds an entry of type "FAMILY" through blackAdd; letItBlack uses the same path and
		 * doType with type "BLACK" and no relation.
		 */
		public static JSONObject addFriend(String plate, String parkId, String phone, String customer, String customerSex, String relation) {	
			
			JSONObject result = null;
			ConnNet conn = new ConnNet();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("doType", "600"));
			params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
			params.add(new BasicNameValuePair("type", "FAMILY")); 
			params.add(new BasicNameValuePair("plate", plate)); 
			
			params.add(new BasicNameValuePair("parkId", parkId)); 
			params.add(new BasicNameValuePair("phone", phone)); 
			params.add(new BasicNameValuePair("customerSex", customerSex));
			params.add(new BasicNameValuePair("customer", customer)); 
			// The relation argument is sent under the key "relative", so the server field name
			// differs from the parameter name.
			params.add(new BasicNameValuePair("relative", relation)); 

			HttpEntity entity;
			try {
				entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
				HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/blackAdd.xview");
				httpPost.setEntity(entity);			
				DefaultHttpClient client = new DefaultHttpClient();
				if (MyInfoPersist.mCookieStore != null) {
					client.setCookieStore(MyInfoPersist.mCookieStore);
				}
				HttpParams params1  = httpPost.getParams();
				params1.setParameter(ClientPNames.COOKIE_POLICY,
						CookiePolicy.BROWSER_COMPATIBILITY);		
				HttpResponse httpResponse = client.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode()==200) {
					HttpEntity resentity = httpResponse.getEntity();				
					String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
					result = new JSONObject(jsonareastr);
				}

			} catch (Exception e) {
					e.printStackTrace();
			}

			return result;
		}
		
		
	/**
	 * Deletes by blackId with doType 302, while editFriend uses doType 600 on the same blackUpdate
	 * path.
	 */
	public static JSONObject deleteFriend(String blackId) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "302"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("blackId", blackId));
		

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/blackUpdate.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}
	
	
	/**
	 * Edits an entry by blackId; parkId and type are not sent, so only the listed fields are
	 * supplied for the update.
	 */
	public static JSONObject editFriend(String blackId, String plate, String phone, String customer, String customerSex, String relation) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "600"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("blackId", blackId)); 
		params.add(new BasicNameValuePair("plate", plate)); 
		params.add(new BasicNameValuePair("phone", phone)); 
		params.add(new BasicNameValuePair("customerSex", customerSex));
		params.add(new BasicNameValuePair("customer", customer)); 
		params.add(new BasicNameValuePair("relative", relation)); 

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/blackUpdate.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
				e.printStackTrace();
		}

		return result;
		
	}
	
	/**
	 * Adds a plate with type "BLACK" through blackAdd, the same path and doType that addFriend
	 * uses for "FAMILY" entries.
	 */
	public static JSONObject letItBlack(String parkId, String plate, String phone, String customer, String customerSex) {	
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "600"));
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("plate", plate)); 
		params.add(new BasicNameValuePair("parkId", parkId)); 
		params.add(new BasicNameValuePair("phone", phone)); 
		params.add(new BasicNameValuePair("customerSex", customerSex));
		params.add(new BasicNameValuePair("customer", customer)); 
		params.add(new BasicNameValuePair("type", "BLACK")); 

		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/blackAdd.xview");
			httpPost.setEntity(entity);			
			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);
			}

		} catch (Exception e) {
				e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Sends chargeCostId and plate with doType 900 to chargeCostUpdate; clientId is not included,
	 * so identity rests on the session cookies.
	 */
	public static JSONObject tempCoupon(String chargeCostId, String plate) {	
		
		JSONObject result = null;
		ConnNet conn = new ConnNet();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("doType", "900"));
		params.add(new BasicNameValuePair("chargeCostId", chargeCostId));
		params.add(new BasicNameValuePair("plate", plate));
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeCostUpdate.xview");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);		
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");	
				result = new JSONObject(jsonareastr);			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
		
	}

	/**
	 * Reads sign-in data from CommunitySign with only clientId; signToday posts to the same URL
	 * and adds obj_id and day.
	 */
	public static JSONObject getSignInfo() {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/CommunitySign");
			httpPost.setEntity(entity);			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
	        
			
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}


	/**
	 * The keys obj_id and day are what separate this request from getSignInfo on the same
	 * endpoint; day is sent in whatever format the caller supplies.
	 */
	public static JSONObject signToday(String objId, String day) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("obj_id", objId));
		params.add(new BasicNameValuePair("day", day));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/CommunitySign");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}

	/**
	 * Pages the signhistory resource under CommunitySign; start and range must be non-null,
	 * because their toString calls run before the try.
	 */
	public static JSONObject getPrize(Integer start, Integer range) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("start", start.toString()));
		params.add(new BasicNameValuePair("range", range.toString()));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/CommunitySign/signhistory");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}

	
	/**
	 * Reads barrage entries for a park and guard from the guardComment2 resource that
	 * submitComments posts to.
	 */
	public static JSONObject getDanmaku(String parkId, String guardId) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("guardId", guardId));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/guard/guardComment2/barrage");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}


	/**
	 * picList is one string; the caller builds it, for example from uploaded image references,
	 * before it is form-encoded.
	 */
	public static JSONObject complain(String parkId, String guardId, String content, String picList) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("guardId", guardId));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("picList", picList));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/guard/guardComplain/post");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}


	/**
	 * Posts clientId, parkId and guardId to the guardLike endpoint; no other field is sent.
	 */
	public static JSONObject prise(String parkId, String guardId) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("guardId", guardId));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/guard/guardLike/post");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}


	/**
	 * Reads the client's park list from the internal userPark resource; addAddress, getMyAddress
	 * and deleteAddress use sibling endpoints.
	 */
	public static JSONObject getAutotrophyParks() {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/userPark/parkList");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}

	
	/**
	 * nong, hao and shi are sent under their own names; addressId is added only when non-empty, so
	 * some calls send it and others do not.
	 */
	public static JSONObject addAddress(String parkId, String addressId, String nong, String hao, String shi) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("parkId", parkId));
		params.add(new BasicNameValuePair("nong", nong));
		params.add(new BasicNameValuePair("hao", hao));
		params.add(new BasicNameValuePair("shi", shi));
		if (!TextUtils.isEmpty(addressId)) {
			params.add(new BasicNameValuePair("addressId", addressId));
		}

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/userPark/addressPost");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间
			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}


	/**
	 * Lists addresses from the internal addressList endpoint with only clientId.
	 */
	public static JSONObject getMyAddress() {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/userPark/addressList");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间

			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}


	/**
	 * Deletes one address by addressId for MyInfoPersist.id on the internal host, with 60000 ms
	 * timeouts like its siblings.
	 */
	public static JSONObject deleteAddress(String addressId) {
		JSONObject result = null;
		new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
	
		params.add(new BasicNameValuePair("addressId", addressId));

		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(ConnNet.getInternalHost() + "/internal/rest/app/userPark/addressDelete");
			httpPost.setEntity(entity);	
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间

			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				HttpEntity resentity = httpResponse.getEntity();
                String jsonareastr = EntityUtils.toString(resentity,"UTF-8");
                result = new JSONObject(jsonareastr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;	
	}
	
	/**
	 * Looks a plate up on findMember with doType 300, and is one of the few ConnNet-path methods
	 * that also sets 60000 ms timeouts.
	 */
	public static JSONObject findMember(String plate) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("doType", "300"));
		params.add(new BasicNameValuePair("plate", plate));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/findMember.xview");
			httpPost.setEntity(entity);
			
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间

			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Builds getParkingHistory's request with type fixed to "now" and a plate filter in place of
	 * paging. The reply comes from chargeCostList.
	 */
	public static JSONObject findCar(String plate) {
		JSONObject result = null;
		ConnNet conn = new ConnNet();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("clientId", MyInfoPersist.id));
		params.add(new BasicNameValuePair("doType", "370"));
		params.add(new BasicNameValuePair("type", "now"));
		params.add(new BasicNameValuePair("plate", plate));
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
			// The path is written with a leading slash, whereas getParkingHistory passes it
			// without one; ConnNet.gethttPost receives each form as given.
			HttpPost httpPost = conn.gethttPost("/charge/charge-site-json/chargeCostList.xview");
			httpPost.setEntity(entity);
			
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,  60*1000); //设置连接超时时间 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,60*1000);//设置等待数据超时时间

			if (MyInfoPersist.mCookieStore != null) {
				client.setCookieStore(MyInfoPersist.mCookieStore);
			}
			HttpParams params1  = httpPost.getParams();
			params1.setParameter(ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);	
			
			
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
			
				HttpEntity resentity = httpResponse.getEntity();				
				String jsonareastr = EntityUtils.toString(resentity,"UTF-8");		
				result = new JSONObject(jsonareastr);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
