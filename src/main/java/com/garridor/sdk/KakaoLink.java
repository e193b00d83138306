package com.garridor.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Hands a message and a reference URL, with the sending app's id and version, to KakaoTalk
 * through its kakaolink: scheme.
 */
public class KakaoLink {
	private Context context;
	private Intent intent;

	/**
	 * Each value is URL-encoded with the charset named by encoding; an unknown name throws
	 * UnsupportedEncodingException before any intent exists.
	 */
	public KakaoLink(Context context, String url, String appId, String appVer, String message, String encoding) throws UnsupportedEncodingException {
		this.context = context;
		StringBuilder sb = new StringBuilder("kakaolink://sendurl?msg=");
		sb.append(URLEncoder.encode(message, encoding));
		sb.append("&url=");
		sb.append(URLEncoder.encode(url, encoding));
		sb.append("&appid=");
		sb.append(URLEncoder.encode(appId, encoding));
		sb.append("&appver=");
		sb.append(URLEncoder.encode(appVer, encoding));
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
	}

	// true when an installed app resolves the kakaolink: intent
	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY counts only activities whose filter has CATEGORY_DEFAULT, which
		// startActivity needs to resolve this implicit intent.
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return intent;
	}
}
