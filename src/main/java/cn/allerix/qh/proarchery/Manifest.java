/*
 * Holds the app's custom push-message permission name as one string constant.
 */
package cn.allerix.qh.proarchery;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.allerix.qh.proarchery.permission.JPUSH_MESSAGE";
    }
}
