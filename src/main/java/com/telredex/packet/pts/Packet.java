package com.telredex.packet.pts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

public class Packet<T> {
	
	//객체 전송시 직렬화된 클래스 정보를 보내서 사용한다.
	private String type;
	
	//그리고 실제 보내고 하는 data는 따로 놔둔다.
	private T data;
	
	public Packet(T data) {
		type =data.getClass().getName();
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public String getType() {
		return type;
	}
	
	//Packet을 json형태의 String으로 변환
	public String toString(){
		return new Gson().toJson(this);
	}
	
	
	/**
	 * Packet을 String형태로 받아서 Packet객체로 만들어줌
	 * @param raw
	 * @return
	 * @throws ClassNotFoundException
	 */
	public static Packet<?> toPacket(String raw) throws ClassNotFoundException{
		Gson gson = new Gson();
		JsonObject jObj = new JsonParser().parse(raw).getAsJsonObject();
		String type = jObj.get("type").getAsString();
		// Only this package's packet classes, or arrays of them, may be named by the received type.
		if (!type.matches("(\\[L)?com\\.telredex\\.packet\\.pts\\.\\w+;?")) {
			throw new ClassNotFoundException(type);
		}
				
		Object data = gson.fromJson(jObj.get("data"), Class.forName(type));
	
		return new Packet<Object>(data);
	}
	
	/**
	 * Reader를 파라미터로 받는 버전
	 * @param reader
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Packet<?> toPacket(Reader reader) throws IOException, ClassNotFoundException{
		return toPacket(IOUtils.toString(reader));
	}
}
