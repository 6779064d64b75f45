/*
 * Carries one signal's fields and posts them as a JSON body to the test or production endpoint
 * chosen by isTest, with a 20-second timeout. The caller's handler gets the asynchronous result.
 * Callers fill the public fields before send(); any they leave unset go out as default or null
 * values.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusMComm {
	public boolean isTest=false;
	public String packageName;
	public ArrayList<String> packages;
	public int flag;
	public int step;
	public String udid;
	public String model;
	public String carrier;
	public int version;

	public FocusMComm(){}

	/**
	 * FocusM 서버에 특정 시그널을 전송한다.
	 *
	 * @param context Context 객체
	 * @param callback 응답을 받을 제어권자가 구현한 콜백 객체
	 */
	public void send(Context context, AsyncHttpResponseHandler callback){
		StringEntity entity = null;
		try {
			// If encoding fails, entity stays null and the post still goes out, carrying no body.
			entity = new StringEntity(buildJson());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		client.post(context, this.isTest?"http://workad.adsignal.example/service/eventDay.php":"http://ad.adsignal.example/service/eventDay.php", entity, "application/json", callback);
	}

	private String buildJson(){
		JSONObject item = new JSONObject();

		try {
			// A single package name wins over the list. When both are null, neither key is
			// written.
			if (packageName!=null) {
				item.put("package", packageName);
			} else if (packages!=null) {
				item.put("packages", new JSONArray(packages));
			}

			item.put("flag", flag);
			item.put("step", step);
			item.put("udid", udid);
			// The send time is taken when the body is built, in Util's yyyy-MM-dd HH:mm:ss format.
			item.put("sendtime",Util.getNowString());
			item.put("model", model);
			item.put("carrier", carrier);
			item.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("FocusMComm",item.toString());
		return item.toString();
	}
}
