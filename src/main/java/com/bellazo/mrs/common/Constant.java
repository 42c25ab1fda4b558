/*
 * Collects app-wide constants: the server base URL, storage paths under external storage, image
 * scale levels, shared date formatters, cache lifetimes, file extensions, activity request codes,
 * and result codes for HTTP errors and for user, search and chat requests. Cache lifetimes are in
 * seconds: 5 × 3600 = 18000 for the short cache and 7 × 86400 = 604800 for the long one. Paths and
 * formatters are built once, when the class loads.
 */
package com.bellazo.mrs.common;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Silences the lint warning for the whole class, which covers the two formatters built without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public final class Constant {

	/**
	 * 访问的根Url地址
	 */
	public static final String comUrl = "https://www.app-server.example/drskj/api/v1/";
	/**
	 * Built from comUrl, so changing the base URL moves this path as well.
	 */
	public static final String comUrlQINIU = comUrl + "qiniu/";
	public static final String PREFS_NAME = "mrs_prefs";

	
	/** 存储根路径 */
	public static final String SD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/** 存储的根目录. */
	public static final String STORAGE_PATH = SD_ROOT_PATH + "/com.bellazo.mrs/";
	/** 图片的存储路径 */
	public static final String MEDIA_IMAGE_PATH = STORAGE_PATH + "image/";
	/** The Constant ORIGINAL_IMAGE_SIZE. */
	public static final float ORIGINAL_IMAGE_SIZE = 50;
	/** 默认(原始)大小的1,2,4倍 */
	public static final float
	/** 图片的最小级别. */
	DEFAULT_MIN_SCALE = 1f,
	/** 图片的中间级别. */
	DEFAULT_MID_SCALE = 2f,
	/** 图片的最大级别. */
	DEFAULT_MAX_SCALE = 4f;
	/** default image ARGB config */
	public static final Bitmap.Config IMAGE_ARGB_CONFIG = Bitmap.Config.ARGB_8888;

	/** SimpleDateFormat */
	public static final SimpleDateFormat fullDateFormatter = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.getDefault());
	/**
	 * Eight digits with the year first, so formatted dates sort correctly as plain strings.
	 */
	public static final SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyyMMdd", Locale.getDefault());
	public static final SimpleDateFormat monthFormatter = new SimpleDateFormat(
			"yyyy年MM月", Locale.getDefault());
	public static final SimpleDateFormat dateFormatter2 = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.getDefault());
	public static final SimpleDateFormat dateFormatter3 = new SimpleDateFormat(
			"MM月dd日", Locale.getDefault());
	/**
	 * Six digits, year then month, with no day.
	 */
	public static final SimpleDateFormat monthTogFormatter = new SimpleDateFormat(
			"yyyyMM", Locale.getDefault());
	public static final SimpleDateFormat standardFormatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	/**
	 * HH is the 0–23 hour, so no AM/PM marker is needed.
	 */
	public static final SimpleDateFormat timeFormatter = new SimpleDateFormat(
			"HH:mm:ss", Locale.getDefault());
	/**
	 * A single M or d prints no leading zero, so month 3 and day 7 come out as 3 and 7, where
	 * standardFormatter gives 03 and 07.
	 */
	public static final SimpleDateFormat shortFormatter = new SimpleDateFormat(
			"yyyy-M-d", Locale.getDefault());
	public static final SimpleDateFormat standardFullFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * The one-argument constructor takes the default locale itself, which matches the formatters
	 * above.
	 */
	public static final SimpleDateFormat standardFullFormatter2 = new SimpleDateFormat(
			"yyyy年MM月dd日HH:mm:ss");
	/**
	 * Ten digits from month through second with no year, so the same text recurs each year.
	 */
	public static final SimpleDateFormat sidFormatter = new SimpleDateFormat(
			"MMddHHmmss");

	/**
	 * 短缓存有效期为5小时
	 */
	public static final int CACHETIME_SHORT = 60 * 60 * 5;

	/**
	 * 长缓存有效期为7天
	 */
	public static final int CACHETIME = 60 * 60 * 24 * 7;

	/**
	 * 图片存储格式
	 */
	public static final String PHOTO_EXTENSION_PNG = ".png";
	/**
	 * Each extension includes its dot, so it can be appended straight to a base name.
	 */
	public static final String PHOTO_EXTENSION_JPG = ".jpg";
	/**
	 * 语音格式
	 */
	public static final String AMR_EXTENSION = ".amr";

	// ///// resultCode ///
	public static final int RES_SUCCESS = 0;

	
	/**
	 * These values equal the matching HTTP status codes.
	 */
	public static final int RES_400 = 400; // 请求出现语法错误。
	public static final int RES_401 = 401; // 未授权
	public static final int RES_405 = 405; // 请求方法不适用
	public static final int RES_406 = 406; // 未接受的
	public static final int RES_500 = 500; // 内部错误

	/**
	 * 发送图片的最大大小(KB)
	 */
	public static final int SEND_IMAGE_BYTE_KB = 20;

	/**
	 * Request codes are kept distinct so a returning result can be matched to the request that
	 * started it.
	 */
	public static final int REQUEST_CODE_USER_AVATAR = 3000;
	public static final int REQUEST_CODE_TAKEPHOTO = 3002;
	public static final int REQUEST_CODE_PICK_ALBUMS = 3003;
	public static final int REQUEST_CODE_CROP = 3004;
	public static final int REQUEST_CODE_SCAN = 3005;
	public static final int REQUEST_CODE_FROM_FAMILY = 3006;
	public static final int REQUEST_CODE_FROM_EDITRELATIVE = 3007;

	/**
	 * Both suffixes already end in .png.
	 */
	public static final String HEAD_IMAGE_SUFFIX = "_avatar.png";
	public static final String HEAD_IMAGE_TEMP_SUFFIX = "_avatar_temp.png";

	public static final String ATTR_ENCRYPTED = "isencrypted";
	/**
	 * The same limit as RECORD_MILLIS_SECOND, but in seconds: 9 × 1000 = 9000 ms, so change both
	 * together.
	 */
	public static final long RECORD_LENGTH_LIMITED = 9; // 定义允许录音的最长时间

	public static final long RECORD_MILLIS_SECOND = 9000; // 限定最长录音时间
	/**
	 * One second, expressed in milliseconds.
	 */
	public static final long RECORD_INTERVAL_SECOND = 1000; // 录音振幅搜索间隔

	/**
	 * 30000 ms is 30 seconds.
	 */
	public static final long INTERVAL_IN_MILLISECONDS = 30000;

	/**
	 * 用户相关
	 * **/
	public static final int RES_1000 = 1000; // 用户登录
	/**
	 * User codes fall in the range 1000–1043, and search and chat codes start at 2010.
	 */
	public static final int RES_1001 = 1001; // 用户注册
	public static final int RES_1002 = 1002; // 短信验证码
	public static final int RES_1003 = 1003; // 找回密码,设置密码
	public static final int RES_1004 = 1004; // 用户注销
	public static final int RES_1005 = 1005; // 获取用户信息 token userId即可
	public static final int RES_1006 = 1006; // 更新用户信息
	public static final int RES_1010 = 1010; // 删除用户
	public static final int RES_1011 = 1011; // 用户等级
	public static final int RES_1012 = 1012; // 上传用户头像
	public static final int RES_1013 = 1013; // 保存极光PushId
	public static final int RES_1014 = 1014; // 消息列表
	public static final int RES_1015 = 1015; // 消息修改为已读

	public static final int RES_1020 = 1020; // 获取我的粉丝
	public static final int RES_1021 = 1021; // 关注
	public static final int RES_1022 = 1022; // 取消关注
	public static final int RES_1023 = 1023; // 获取我关注的专家列表

	public static final int RES_1029 = 1029; // 查询用户
	public static final int RES_1030 = 1030; // 添加会员信息
	public static final int RES_1031 = 1031; // 获取会员列表
	public static final int RES_1032 = 1032; // 删除会员信息
	public static final int RES_1033 = 1033; // 查询会员订单列表
	public static final int RES_1034 = 1034; // 获取业绩统计

	public static final int RES_1040 = 1040; // 获取当前城市下机构
	public static final int RES_1041 = 1041; // 根据业务员找真实ID以及名称
	public static final int RES_1042 = 1042; // 我的绑定业务员
	public static final int RES_1043 = 1043; // 绑定业务员

	/**
	 * 搜索相关,聊天相关
	 * **/
	public static final int RES_2010 = 2010; // 搜索 老人
	public static final int RES_2012 = 2012; // 初始化导航对象

	public static final int RES_2020 = 2020; // 会话中添加消息
	public static final int RES_2021 = 2021; // 显示会话中消息
	public static final int RES_2022 = 2022; // 查询会话列表

	public static final int CLIP_BORDERDISTANCE = 5;

	public static final int CROP_BORDERDISTANCE = 150;

}
