package com.umeng.socialize.bean;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.media.UMediaObject;

/**
 * Stand-in for the Umeng social SDK's share entity: what a share service holds (its descriptor
 * and the text and media set on it), handed to the listener when a post completes.
 */
public class SocializeEntity {

	public final String descriptor;
	public final RequestType requestType;
	public String shareContent;
	public UMediaObject shareMedia;

	public SocializeEntity(String descriptor, RequestType requestType) {
		this.descriptor = descriptor;
		this.requestType = requestType;
	}
}
