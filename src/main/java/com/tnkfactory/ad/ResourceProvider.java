package com.tnkfactory.ad;

// TODO(issue 10): skeleton for the build
public class ResourceProvider {
	public static ResourceProvider getInstance() {
		return new ResourceProvider();
	}

	public byte[] getBytes(int type) {
		return null;
	}
}
