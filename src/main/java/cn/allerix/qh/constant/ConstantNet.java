/*
 * Defines integer codes 0 through 12 for the kinds of server requests the game makes, covering
 * login, stamina actions, purchases, settlements, recharge, sharing, the shop, auto-renewal and
 * race entry.
 */
package cn.allerix.qh.constant;

/**
 * The values are distinct and run without gaps from 0 to 12, so a new request type needs a value
 * that no existing constant uses.
 */
public class ConstantNet {
	/**
	 * 登录
	 */
	public static final int CONN_LOGIN = 0;

	/**
	 * 领取体力
	 */
	public static final int CONN_GET_PHYSICAL = 1;

	/**
	 * 使用体力
	 */
	public static final int CONN_USE_PHYSICAL = 2;

	/**
	 * 购买体力
	 */
	public static final int CONN_BUY_PHYSICAL = 3;

	/**
	 * 购买道具
	 */
	public static final int CONN_BUY_PROP = 4;

	/**
	 * 结算
	 */
	public static final int CONN_LEVEL_ACCOUNT = 5;
	
	/**
	 * 比赛结算
	 */
	public static final int CONN_RACE_ACCOUNT = 6;

	/**
	 * 充值
	 */
	public static final int CONN_RECHARGE = 7;

	/**
	 * 分享
	 */
	public static final int CONN_SHARE = 8;

	/**
	 * 商城
	 */
	public static final int CONN_SHOP = 9;

	/**
	 * 自动续费
	 */
	public static final int CONN_CONTINUE = 10;

	/**
	 * 轮结算
	 */
	public static final int CONN_ROUND_ACCOUNT = 11;

	/**
	 * 进入比赛
	 */
	public static final int CONN_RACE_ENTER = 12;

}
