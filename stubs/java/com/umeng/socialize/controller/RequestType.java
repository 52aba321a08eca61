package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng social SDK's request type of a share service.
 */
public enum RequestType {
	SOCIAL
}
