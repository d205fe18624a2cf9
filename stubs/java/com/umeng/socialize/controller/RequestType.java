/* Stand-in for the social SDK (com.umeng.socialize): the kind of service asked for. */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
