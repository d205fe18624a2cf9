/* Stand-in for the social SDK (com.umeng.socialize): what a share reports back with its code. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
