/*
 * Static lookup from an error code to a fixed message text. Codes outside the listed ones, such as
 * 6 or 999, get the default text.
 */
package com.netease.eplay;

/**
 * The ErrMsg texts of the error codes that EPlayController replies with.
 */
class ErrorMessages {

	static String getMessage(int errCode) {
		// Codes group by range: 1 to 5 for SDK and login state, 10 to 12 for network, 20 and 21
		// for users, 30 to 35 for operations and avatars, and 1000 on its own.
		switch (errCode) {
		case 1: return "SDK已禁用";
		case 2: return "SDK未初始化";
		case 3: return "用户未登录";
		case 4: return "登录社区服务器失败";
		case 5: return "社区账号未登录";
		case 10: return "网络不可用";
		case 11: return "连接社区服务器失败";
		case 12: return "请求发送失败或超时";
		case 20: return "用户不存在";
		case 21: return "用户信息为空";
		case 30: return "操作过于频繁";
		case 31: return "没有权限";
		case 32: return "昵称过长或不合法";
		case 33: return "头像文件不存在或路径不支持";
		case 34: return "头像上传失败";
		case 35: return "头像图片加载失败";
		case 1000: return "致命异常";
		default: return "未知错误";
		}
	}

	/** The code's text followed by the detail, e.g. "致命异常: null". */
	static String getMessage(int errCode, String detail) {
		return getMessage(errCode) + ": " + detail;
	}
}
