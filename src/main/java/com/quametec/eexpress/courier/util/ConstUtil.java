package com.quametec.eexpress.courier.util;

public class ConstUtil {

	/**
	 * Ends with a slash, so endpoint paths are appended directly.
	 */
	public static final String BASE_URL = "http://203.0.113.10/app/esdphp/index.php/";
	public static final String BASE_IMAGE_URL = "http://203.0.113.10/app/esdphp/";
	/**
	 * Unlike the two above, this has no path and no trailing slash, so appended image paths must
	 * begin with a slash.
	 */
	public static final String GOODS_BASE_IMAGE_URL = "http://203.0.113.10";
	
	//APP配置
	public static final String APP_TYPE = "1";//app端类型 1 安卓 2 iOS
	public static final String USER_TYPE = "2";//用户类型 1 公司 2 快递员 3 用户
	
	
	//网络请求失败时的提示
	public static final String HTTP_ERROR_ON_FAILURE = "当前网络状态不佳,请稍后再试";
	
	/**我的中心  - 我的账户  -我的钱包 项目名称*/
	public final static int EXPORTMONEY_TO_MYACOUNT = 7;
	/**我的中心  - 我的账户   添加账户项目名字*/
	public final static int MYACOUNT_TO_ADDACOUNT = 8;
	/**我的中心   - 账户余额判断是来自账户余额还是 提出金额*/
	public final static int MYCENTER_ACCOUNTBALANCE = 9;
	/**我的中心   - 提出金额判断是来自账户余额还是 提出金额*/
	public final static int ACCOUNTBALANCE_TO_EXPORTMONEY = 10;
	public final static int REQUEST_CODE_OF_REMOVCE_ITEM  = 1;
	/**我的中心  - 我的账户  账户余额  -修改信息 和  添加银行卡 返回标示 */
	public final static int REQUEST_CODE_OF_SELECT_BANK  = 2;

	
	/**我的中心   - 个人资料的请求标示*/
	public final static int MYCENTER_TO_USERINFO = 5;
	/**我的中心   - 意见反馈的请求标示*/
	public final static int MYCENTER_TO_SUGGEST = 6;
	
	/** 跳转系统相册参数 */
	public final static int REQUEST_CODE_OF_OPEN_EXTERNAL_GALLERY = 3;

	/** 启动相机的requestCode标识 */
	public final static int REQUEST_CODE_OF_LAUNCH_CAMERA = 4;
	
	/** 判断注册界面内容是否退出记录的变量 */
	public final static int SAVE_REGISTER_CPNTENT = 4;
	
	/** 网络状态未连接标记 */
	public final static int NETWORK_TYPE_DISCONNECTED = 0;
	
	/** WIFI网络状态标记 */
	public final static int NETWORK_TYPE_WIFI = 1;
	
	/** 2G/3G网络状态标记 */
	public final static int NETWORK_TYPE_MOBILE = 2;
	
	/**
	 * Same value as REQUEST_CODE_OF_OPEN_EXTERNAL_GALLERY. An activity using both cannot tell
	 * their results apart by request code.
	 */
	public final static int REQUEST_CODE_OF_SUCCESS_REMOVCE_ITEM = 3;
}
