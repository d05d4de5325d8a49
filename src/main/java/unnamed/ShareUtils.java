/*
 * Builds and launches share actions for news items and plain text: SMS, mail, the system chooser,
 * the Tencent QQ/Qzone SDK, the IWXAPI message API and direct package/activity targets. Most news
 * paths first call buildShareUrl for a link tagged with an s parameter chosen by target. They then
 * read the body HTML from the "content" key of the JSON string in newsItem.content, format it
 * through buildMailHtml, buildMailSpanned or replaceImages, and attach an image from
 * prepareShareImage, cacheImageUri or copyFile before starting an Intent. The class has no fields;
 * shared state lives in files on external storage, DownloadChecker's byte cache and
 * HipuApplication, which receives a fresh UUID as current page on several paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.wellatro.zuqiu.HipuApplication;
import com.wellatro.zuqiu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ShareUtils {

	/**
	 * Opens an SMS composer with no recipient (the bare "smsto:" URI) and the text prefilled
	 * through the sms_body extra; this method does not catch the exception startActivity throws
	 * when no app handles it.
	 */
	public static void sendSms(Activity activity, String shareContent) {
		Uri uri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		sendIntent.putExtra("sms_body", shareContent);
		activity.startActivity(sendIntent);
	}

	/**
	 * Sends title and link, joined with no separator, to the package in ShareTarget.MILIAO,
	 * choosing the intent shape from that package's installed versionCode.
	 */
	public static void shareToMiliao(Activity activity, String title, String targetUrl) {
		if (title == null || targetUrl == null || activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);

		// If the package is not installed, version stays Integer.MAX_VALUE, so the newer-version
		// branch below is taken.
		List<PackageInfo> list = HipuApplication.getInstance().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
		int version = Integer.MAX_VALUE;
		for (PackageInfo packageInfo : list) {
			if (packageInfo.packageName.equals(ShareTarget.MILIAO.packageName)) {
				version = packageInfo.versionCode;
				break;
			}
		}

		// Old MiLiao
		if (version < 1069) {
			// Below the version threshold the intent names the exact activity from
			// ShareTarget.MILIAO.activityName and carries text only.
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TEXT, title + targetUrl);
			intent.setClassName(ShareTarget.MILIAO.packageName, ShareTarget.MILIAO.activityName);
		} else { // newer MiLiao
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, title + targetUrl);
            // For example, this resolves to the external storage root followed by
            // "/.zuqiu/miliao_share.png".
            String imagePath = String.format(Environment.getExternalStorageDirectory().getPath() + "/%s/%s.png", ".zuqiu", "miliao_share");
            // copyFile skips an existing destination, so the logo asset is written on the first
            // share only and reused after that.
            copyFile("file:///android_asset/logo_share.png", imagePath);
            final File logo = new File(imagePath);
            if(logo.exists()){
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logo));
            }
			intent.setPackage(ShareTarget.MILIAO.packageName);
		}

		// The same UUID is stored as the application's current page and sent as the "uuid" extra;
		// shareToApp pairs them the same way.
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().setCurrentPage(uuid);
		intent.putExtra("uuid", uuid);

		activity.startActivity(intent);
	}

	/**
	 * Shares caller-supplied text and link through the Tencent SDK; imageUrl is added only when
	 * non-null, while targetUrl is stored even if null. SDK exceptions are printed and not
	 * rethrown, and the outcome goes to QqShareToastListener.
	 */
	public static void shareToQQ(Activity activity, String text, String imageUrl, String targetUrl) {
		if (text == null || activity == null || activity.isFinishing()) {
			return;
		}

		final Bundle bundle = new Bundle();
		bundle.putString("title", text);
		bundle.putString("targetUrl", targetUrl);
		if (imageUrl != null) {
			bundle.putString("imageUrl", imageUrl);
		}
		bundle.putString("appName", HipuApplication.getInstance().getResources().getString(R.string.app_name));

		// Same req_type and cflag values as shareToQQWithCallback; change both together.
		bundle.putInt("req_type", 1);
		bundle.putInt("cflag", 2);

		// A new Tencent instance is created on every call, here with the application as context.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", HipuApplication.getInstance());
		try {
			mTencent.shareToQQ(activity, bundle, new QqShareToastListener());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Mails the article as formatted text rendered by buildMailSpanned, with a subject of
	 * share_title followed by the title.
	 */
	public static void shareByMail(Activity activity, NewsItem newsItem) {
		if (newsItem == null || activity == null || activity.isFinishing()) {
			return;
		}

		String targetUrl = buildShareUrl(newsItem.docId, "mail", "mail");

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");

		String content = null;
		try {
			// A null or unparsable newsItem.content throws here and leaves content null;
			// buildMailSpanned then returns null, so only the subject is filled.
			content = JsonUtils.getString(new JSONObject(newsItem.content), "content");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String subject = activity.getString(R.string.share_title) + " " + newsItem.title;
		// Uri.encode("") is empty, so the data is just "mailto:", which points resolution at mail
		// handlers with no recipient filled in.
		intent.setData(Uri.parse("mailto:" + Uri.encode("")));
		intent.putExtra(Intent.EXTRA_TEXT, buildMailSpanned(content, newsItem.title, newsItem.date, newsItem.source, targetUrl));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// When no mail app resolves, the failure is caught and the share_mail_not_found toast is
		// shown instead.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.share_mail_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the article to the package in ShareTarget.YOUDAO, either as full HTML or as a short
	 * link text with an optional image file.
	 */
	public static void shareToYoudao(Activity activity, NewsItem newsItem, String imageUrl) {
		if (newsItem == null || activity == null || activity.isFinishing()) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.setPackage(ShareTarget.YOUDAO.packageName);
		String targetUrl = buildShareUrl(newsItem.docId, ShareTarget.YOUDAO.packageName, ShareTarget.YOUDAO.activityName);

		String content;
		try {
			content = JsonUtils.getString(new JSONObject(newsItem.content), "content");
		} catch (Exception e) {
			e.printStackTrace();
			content = null;
		}

		String text;
		// The full HTML body is used only when the article content parsed and no image was passed;
		// otherwise the text is "【title】\r\nlink\r\nsuffix".
		if (content != null && imageUrl == null) {
			// buildMailHtml is used here, not buildMailSpanned, so the img tags survive for
			// replaceImages to point at newsItem.imageUrls; a null title makes buildMailHtml and
			// then replaceImages return null.
			text = replaceImages(buildMailHtml(content, newsItem.title, newsItem.date, newsItem.source, targetUrl), newsItem);
		} else {
			String suffix = activity.getString(R.string.share_suffix);
			text = "【" + newsItem.title + "】\r\n" + targetUrl + "\r\n" + suffix;
		}

		if (imageUrl != null) {
			// prepareShareImage returns a path only when the image is already in the download
			// cache, so an uncached image means no EXTRA_STREAM.
			String imagePath = prepareShareImage(imageUrl);
			if (imagePath != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
			}
		}

		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title) + " " + newsItem.title);

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.share_mail_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * QQ share of a news item with a result listener that receives the activity, the item and
	 * shareMethod.
	 */
	public static void shareToQQWithCallback(Activity activity, NewsItem newsItem, String shareMethod, String originalImageUrl) {
		if (newsItem == null) {
			return;
		}

		String targetUrl = buildShareUrl(newsItem.docId, ShareTarget.QQ.packageName, ShareTarget.QQ.activityName);
		Bundle bundle = new Bundle();
		bundle.putString("title", newsItem.title + " " + activity.getString(R.string.share_title));
		bundle.putString("targetUrl", targetUrl);
		// A missing summary is rebuilt from newsItem.json and written back onto the item, so later
		// shares of the same item reuse it.
		if (TextUtils.isEmpty(newsItem.summary) && newsItem.json != null) {
			newsItem.summary = extractSummary(newsItem.json);
		}
		bundle.putString("summary", newsItem.summary);

		String imgUrl;
		// A caller-supplied image URL takes priority over the item's own imageUrl.
		if (originalImageUrl == null) {
			imgUrl = newsItem.imageUrl;
		} else {
			imgUrl = originalImageUrl;
		}

		if (imgUrl != null && !imgUrl.startsWith("http://i3.img.example/image.php?")) {
			imgUrl = "http://i3.img.example/image.php?url=" + imgUrl;
		}

		if (imgUrl != null) {
			bundle.putString("imageUrl", imgUrl);
		} else {
			// With no image at all, a fixed default share image URL is sent so the bundle always
			// has an imageUrl.
			bundle.putString("imageUrl", "http://www.news.example/img/app_share.jpg");
		}

		bundle.putString("appName", activity.getResources().getString(R.string.app_name));

		bundle.putInt("req_type", 1);
		bundle.putInt("cflag", 2);

		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		try {
			mTencent.shareToQQ(activity, bundle, new QqShareListener(activity, newsItem, shareMethod));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This has no null check on newsItem or activity, unlike the QQ variant, and it does not catch
	 * exceptions from Tencent.shareToQzone.
	 */
	public static void shareToQzoneWithCallback(Activity activity, NewsItem newsItem, String shareMethod, String originalImageUrl) {
		// The link uses ShareTarget.QQ_ZONE rather than ShareTarget.QQ, so buildShareUrl picks the
		// tag for that target's package and activity.
		String targetUrl = buildShareUrl(newsItem.docId, ShareTarget.QQ_ZONE.packageName, ShareTarget.QQ_ZONE.activityName);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("targetUrl", targetUrl);
		params.putString("title", newsItem.title + " " + activity.getString(R.string.share_title));
		if (TextUtils.isEmpty(newsItem.summary) && newsItem.json != null) {
			newsItem.summary = extractSummary(newsItem.json);
		}
		params.putString("summary", newsItem.summary);

		// Qzone takes imageUrl as a string list instead of QQ's single string; this path always
		// puts exactly one entry in it.
		ArrayList<String> imageUrls = new ArrayList<String>();

		String imgUrl;
		if (originalImageUrl == null) {
			imgUrl = newsItem.imageUrl;
		} else {
			imgUrl = originalImageUrl;
		}

		// Same proxy rule as shareToQQWithCallback: URLs not already starting with the image.php
		// prefix are wrapped.
		if (imgUrl != null && !imgUrl.startsWith("http://i3.img.example/image.php?")) {
			imgUrl = "http://i3.img.example/image.php?url=" + imgUrl;
		}

		if (imgUrl != null) {
			imageUrls.add(imgUrl);
		} else {
			imageUrls.add("http://www.news.example/img/app_share.jpg");
		}
		params.putStringArrayList("imageUrl", imageUrls);

		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		mTencent.shareToQzone(activity, params, new QzoneShareListener(activity, newsItem, shareMethod));
	}

	/**
	 * Plain Qzone share of caller text; the image list is empty when imageUrl is null, and the URL
	 * is sent unproxied, unlike shareToQzoneWithCallback.
	 */
	public static void shareToQzone(Activity activity, String text, String imageUrl, String targetUrl) {
		if (text == null || activity == null || activity.isFinishing()) {
			return;
		}

		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("title", text);
        ArrayList<String> images = new ArrayList<String>();
        if(imageUrl!=null){
            images.add(imageUrl);
        }
		bundle.putStringArrayList("imageUrl", images);

		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", HipuApplication.getInstance());
		mTencent.shareToQzone(activity, bundle, new QzoneShareToastListener());
	}

	/**
	 * Offers the rendered article as text/html to any app via the system chooser titled with
	 * share_content.
	 */
	public static void shareWithChooser(Activity activity, NewsItem newsItem) {
		if (newsItem == null || activity == null || activity.isFinishing()) {
			return;
		}

		String targetUrl = buildShareUrl(newsItem.docId, "share_content", "share_content");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/html");

		String content = null;
		try {
			content = JsonUtils.getString(new JSONObject(newsItem.content), "content");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String subject = activity.getString(R.string.share_title) + " " + newsItem.title;
		String suffix = "(分享自【"+activity.getString(R.string.app_name)+"】应用)";
		intent.putExtra(Intent.EXTRA_TEXT, buildMailSpanned(content, newsItem.title, newsItem.date, newsItem.source, targetUrl));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_content)));
	}
	
	/**
	 * Shares a short "【title】\r\nlink\r\nsuffix" text through the chooser, with the cached image
	 * as EXTRA_STREAM when prepareShareImage finds one.
	 */
	public static void shareAsText(Activity activity, NewsItem newsItem, String imageUrl) {
		if (newsItem == null || activity == null || activity.isFinishing()) {
			return;
		}

		// "share_link" likewise matches no branch of buildShareUrl, so the link carries no s
		// parameter.
		String targetUrl = buildShareUrl(newsItem.docId, "share_link", "share_link");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String suffix = activity.getString(R.string.share_suffix);
		String text = "【" + newsItem.title + "】\r\n" + targetUrl + "\r\n" + suffix;
		String subject = activity.getString(R.string.share_title) + " " + newsItem.title;
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		if (imageUrl != null) {
			String imagePath = prepareShareImage(imageUrl);
			if (imagePath != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
			}
		}

		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_link)));
	}

	/**
	 * Mails caller text as-is; any null argument or a finishing activity makes it return without
	 * doing anything.
	 */
	public static void shareTextByMail(Activity activity, String subject, String text) {
		if (subject == null || text == null || activity == null || activity.isFinishing()) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:" + Uri.encode("")));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.share_mail_not_found), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Mails the short link text instead of the article body, with the "?s=4" mail link and the
	 * cached image attached when one is available.
	 */
	public static void shareMailWithAttachment(Activity activity, NewsItem newsItem, String imageUrl) {
		if (newsItem == null || activity == null || activity.isFinishing()) {
			return;
		}

		String targetUrl = buildShareUrl(newsItem.docId, "mail", "mail");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:" + Uri.encode("")));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title) + " " + newsItem.title);
		
		String suffix = activity.getString(R.string.share_suffix);
		intent.putExtra(Intent.EXTRA_TEXT, "【" + newsItem.title + "】\r\n" + targetUrl + "\r\n" + suffix);

		if (imageUrl != null) {
			String imagePath = prepareShareImage(imageUrl);
			if (imagePath != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
			}
		}

		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.share_mail_not_found), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns null if any argument is empty; otherwise the article URL gets at most one s tag,
	 * chosen by the first branch that matches. Package tests use equalsIgnoreCase or
	 * case-sensitive startsWith, and the activity-name mail test comes only after them: package
	 * "com.android.email" with an activity containing "mail" gets "?s=4", and anything unmatched
	 * keeps the bare URL.
	 */
	public static String buildShareUrl(String docid, String packageName, String activityName) {
		String targetUrl = null;
		if (!TextUtils.isEmpty(docid) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
			targetUrl = "http://news.example/n/" + docid + "/";
			if (packageName.equalsIgnoreCase("com.tencent.mm")) {
				// The activity suffix splits the two targets: shareToApp's
				// "com.tencent.mm.ui.tools.pengyou" gets s=8 and
				// "com.tencent.mm.ui.tools.ShareImgUI" gets s=3.
				if (activityName.endsWith("pengyou")) { 
					targetUrl += "?s=8";
				} else {
					targetUrl += "?s=3";
				}
			} else if (packageName.equalsIgnoreCase("com.qzone")) {
				targetUrl += "?s=10";
			} else if (packageName.equalsIgnoreCase("com.sina.weibo")) {
				targetUrl += "?s=1";
			} else if (packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
				targetUrl += "?s=9";
			} else if (packageName.startsWith("com.evernote")) {
				// A "com.evernote" package whose activity is not under com.evernote.note gets no
				// tag and also skips the later mail branch.
				if (activityName.startsWith("com.evernote.note")) {
					targetUrl += "?s=7";
				}
			} else if (packageName.startsWith("com.youdao.note")) {
				targetUrl += "?s=12";
			} else if (packageName.startsWith("com.xiaomi.channel")) {
				targetUrl += "?s=11";
			} else if (activityName.contains("mail")) {
				targetUrl += "?s=4";
			} else if (packageName.startsWith("com.tencent.weibo")) {
				targetUrl += "?s=5";
			}
		}
		return targetUrl;
	}
	
	/**
	 * Same tag table as buildShareUrl applied to a keyword URL; keep the two tables in step when
	 * editing either one.
	 */
	public static String buildSearchUrl(String key, String packageName, String activityName) {
		String targetUrl = null;
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
			
			String keyUrl = null;
			try {
				// URLEncoder form encoding turns "foot ball" into "foot+ball"; UTF-8 is a charset
				// every Java runtime must support, so the catch does not run for this argument.
				keyUrl = URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if(keyUrl != null){
				targetUrl = "http://www.news.example/m/channel/keyword/" + keyUrl;
				if (packageName.equalsIgnoreCase("com.tencent.mm")) {
					if (activityName.endsWith("pengyou")) { 
						targetUrl += "?s=8";
					} else {
						targetUrl += "?s=3";
					}
				} else if (packageName.equalsIgnoreCase("com.qzone")) {
					targetUrl += "?s=10";
				} else if (packageName.equalsIgnoreCase("com.sina.weibo")) {
					targetUrl += "?s=1";
				} else if (packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
					targetUrl += "?s=9";
				} else if (packageName.startsWith("com.evernote")) {
					if (activityName.startsWith("com.evernote.note")) {
						targetUrl += "?s=7";
					}
				} else if (packageName.startsWith("com.youdao.note")) {
					targetUrl += "?s=12";
				} else if (packageName.startsWith("com.xiaomi.channel")) {
					targetUrl += "?s=11";
				} else if (activityName.contains("mail")) {
					targetUrl += "?s=4";
				} else if (packageName.startsWith("com.tencent.weibo")) {
					targetUrl += "?s=5";
				}
			}
		}
		return targetUrl;
	}

	/**
	 * Returns null for a null or empty docid; the docid is appended without encoding.
	 */
	public static String buildWeiboUrl(String docid) {
		if (docid == null || docid.equals("")) {
			return null;
		}
		return "http://m.img.example/weibo/snapjoke?docid=" + docid;
	}

	/**
	 * Dispatches a news share to an already chosen package and activity, changing text format,
	 * MIME type, attachments and launch style for each kind of target.
	 */
	public static final void shareToApp(Context context, NewsItem newsItem, String title, String packageName, String activityName, String imageUrl) {
		if (TextUtils.isEmpty(activityName) || newsItem == null) {
			return;
		}

		String targetUrl = buildShareUrl(newsItem.docId, packageName, activityName);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");

		String subject = newsItem.title + " " + context.getString(R.string.share_title);
		String from;
		// Only "com.xiaomi.channel" gets share_from_xiaomi; the MMS/email branch and the default
		// branch use the same share_from string.
		if ("com.android.mms".equals(packageName) || "com.android.email".equals(packageName)) {
			from = context.getString(R.string.share_from);
		} else if ("com.xiaomi.channel".equals(packageName)) {
			from = context.getString(R.string.share_from_xiaomi);
		} else {
			from = context.getString(R.string.share_from);
		}

		String content = null;
		// A parse failure is swallowed and leaves content null, which the branches below treat as
		// "no article body".
		try {
			content = JsonUtils.getString(new JSONObject(newsItem.content), "content");
		} catch (Exception e) {
		}
		String shareContent;
		// Activities under com.sina.weibo or the TencentWeiboIntent proxy get the longer
		// buildShareText form; QQ uses \r\n after the title and all others use \n.
		if (activityName.startsWith("com.sina.weibo") || activityName.contains("com.tencent.WBlog.intentproxy.TencentWeiboIntent")) {
			shareContent = buildShareText(context, newsItem, from, targetUrl);
			intent.setType("text/*");
		} else if (activityName.startsWith("com.tencent.mobileqq")) {
			shareContent = "【"+newsItem.title+"】\r\n" + targetUrl + "\r\n" + from;
		} else {
			shareContent = "【"+newsItem.title+"】\n" + targetUrl + "\r\n" + from;
		}

		// The mail test comes first, so any activity name containing "mail" takes this branch
		// whatever its package is.
		if (activityName.contains("mail")) {
			intent.setType("image/*");
			// Copies the default share asset into the image directory once; the file is not
			// attached to this intent.
			copyFile("file:///android_asset/app_share.jpg", String.format("%s/app_share.jpg", AppStorageUtil.getImageDir()));
			// EXTRA_TEXT is the rendered Spanned body, or null when content could not be read.
			intent.putExtra(Intent.EXTRA_TEXT, buildMailSpanned(content, newsItem.title, newsItem.date, newsItem.source, targetUrl));
			// Writes the cached news image to external storage
			cacheImageUri(newsItem);
		} else if (activityName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
			// WeChat targets hand off to shareToWeChat and return, skipping the subject, UUID and
			// startActivity steps below.
			shareToWeChat(context, newsItem, targetUrl, content, false, imageUrl);
			return;
		} else if (activityName.equals("com.tencent.mm.ui.tools.pengyou")) {
			shareToWeChat(context, newsItem, targetUrl, content, true, imageUrl);
			return;
		} else if (packageName.equals("com.youdao.note")) {
			String final_text = shareContent;
			if(content != null){
				// With content available, the body becomes a minimal HTML page that starts with an
				// original-link paragraph, and replaceImages then points its img tags at
				// newsItem.imageUrls.
				String downloadHtml = "<html>";
				downloadHtml = downloadHtml + "<p>原文链接:" + targetUrl + "</p>";
				downloadHtml = downloadHtml + content;
				downloadHtml = downloadHtml + "</html>";
				final_text = replaceImages(downloadHtml, newsItem);
			}

			attachImage(newsItem, intent);

			intent.putExtra(Intent.EXTRA_TEXT, final_text);
		} else if (packageName.startsWith("com.evernote") && activityName.startsWith("com.evernote.note")) {
			String final_text = shareContent;
			if(content != null){
				// Html.fromHtml(...).toString() turns the article into plain text, so the markup,
				// and with it the link, is dropped.
				final_text = Html.fromHtml(content).toString();
			}

			attachImage(newsItem, intent);

			intent.putExtra(Intent.EXTRA_TEXT, final_text);
		} else {
			// QQ activities and MMS get no image attachment; every other target in this branch
			// gets the cached news image when present.
			if (!activityName.startsWith("com.tencent.mobileqq") && !"com.android.mms".equals(packageName)) {
				attachImage(newsItem, intent);
			}
			intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		}
		
		// MMS is launched through its own smsto intent carrying shareContent, so the intent built
		// above is discarded and no UUID is recorded.
		if (packageName.equals("com.android.mms")) {
			Uri uri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			sendIntent.putExtra("sms_body", shareContent);
			context.startActivity(sendIntent);
		} else {
		
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TITLE, subject);
			// Same version check as shareToMiliao: below the threshold the activity is set
			// explicitly, otherwise only the package is set.
			if (packageName.equals("com.xiaomi.channel")) {
				// Special handle for miliao
				List<PackageInfo> list = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
				int version = Integer.MAX_VALUE;
				for (PackageInfo packageInfo : list) {
					if (packageInfo.packageName.equals(packageName)) {
						version = packageInfo.versionCode;
						break;
					}
				}

				// Old MiLiao
				if (version < 1069) {
					intent.setType("text/html");
					intent.setClassName(packageName, activityName);
				} else {
					intent.setPackage(packageName); // let the newer version choose the activity that handles ACTION_SEND
				}

				// An explicit imageUrl wins; the logo is used only when there is neither an
				// explicit image nor a news image, and the else branch above has already attached
				// the cached news image if one exists.
				if (imageUrl != null) {
					String imagePath = prepareShareImage(imageUrl);
					if (imagePath != null) {
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
					}
				} else if(newsItem.imageUrl == null){
                    // No news image: attach the app logo
					String imagePath = String.format(Environment.getExternalStorageDirectory().getPath() + "/%s/%s.png", ".zuqiu", "miliao_share");
					copyFile("file:///android_asset/logo_share.png", imagePath);
					final File logo = new File(imagePath);
					if(logo.exists()){
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logo));
					}

                }
			} else {
				// All other targets are addressed by their exact package and activity.
				intent.setClassName(packageName, activityName);
			}

			// Records the share UUID on the application and in the intent just before launch, as
			// shareToMiliao does.
			String uuid = UUID.randomUUID().toString();
			HipuApplication.getInstance().setCurrentPage(uuid);
			intent.putExtra("uuid", uuid);

			context.startActivity(intent);
		}
	}

	/**
	 * Sends the article as a webpage message through IWXAPI, to the timeline when timeLine is true
	 * and to a chat otherwise.
	 */
	static void shareToWeChat(final Context context, NewsItem newsItem, String targetUrl, String content, final boolean timeLine, String imageUrl) {

		PackageManager pm = HipuApplication.getInstance().getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");
		List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

		boolean installed = false;
		for (ResolveInfo info : resInfos) {
			if (ShareTarget.WECHAT.packageName.equals(info.activityInfo.packageName)) {
				installed = true;
				break;
			}
		}

		if (installed == false) {
			Toast.makeText(context, R.string.hint_download_weichat, Toast.LENGTH_SHORT).show();
		} else {
			if (newsItem == null) {
				return;
			}

			final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
			try {
				// If registerApp throws, the operation_fail toast is shown and nothing is sent.
				api.registerApp("YOUR_WECHAT_APP_ID");
			} catch (Exception e) {
				Toast.makeText(context, R.string.operation_fail, Toast.LENGTH_SHORT).show();
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = targetUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = newsItem.title + " " + context.getString(R.string.share_title);
			if (TextUtils.isEmpty(newsItem.summary) && newsItem.json == null) {
				try {
					NewsItem wx_newsItem = NewsItem.fromJson(newsItem.json);
					newsItem.summary = wx_newsItem.summary;
				} catch (Exception ex) {
				}
			}
			// The summary is filled lazily from json and written back; description is set only
			// when the result is non-empty.
			if (TextUtils.isEmpty(newsItem.summary) && newsItem.json != null) {
				newsItem.summary = extractSummary(newsItem.json);
			}
			if(!TextUtils.isEmpty(newsItem.summary)) {
				msg.description = newsItem.summary;
			}

			// Thumbnail order: the explicit image file, then the cached bytes of
			// newsItem.imageUrl, then the app logo.
			Boolean succ = false;
			if (imageUrl != null) {
				String path = prepareShareImage(imageUrl);
				if (path != null) {
					Bitmap image = BitmapFactory.decodeFile(path);
					if (image != null) {
						int width = image.getWidth();
						int height = image.getHeight();
						// Scaled to 150 px wide keeping the aspect ratio: a 600x400 image gives
						// 150x(400/600*150) = 150x100.
						Bitmap bmp = Bitmap.createScaledBitmap(image, 150, (int) ((float) (height == 0 ? 1 : height) / width * 150.0F), true);
						msg.setThumbImage(bmp);
						succ = true;
					}
				}
			}
			// When newsItem.imageUrl is set but its bytes are not in DownloadChecker, this branch
			// sets no thumbnail, and the logo branch is not reached either.
			if (!succ && newsItem.imageUrl != null) {
				String key = AppStorageUtil.getCacheFileName(newsItem.imageUrl, 3);
				if (DownloadChecker.contains(key)) {
					byte[] bytes = DownloadChecker.getBytes(key);
					try {
						Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						msg.setThumbImage(bmp);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else if (!succ) {
				BitmapDrawable logoDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_share);
				Bitmap logo = logoDrawable.getBitmap();
				msg.setThumbImage(logo);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "text" followed by the current time in milliseconds, so each
			// request gets its own id.
			req.transaction = appendTimestamp("text");
			req.message = msg;
			req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}

	/**
	 * Shares a fixed app link with caller text as title and the logo as thumbnail, using the
	 * application context. The installed check passes MATCH_DEFAULT_ONLY, where shareToWeChat
	 * passes GET_ACTIVITIES.
	 */
	public static void shareWeChatLink(String text, boolean timeLine) {
		if (text == null) {
			return;
		}

		Context context = HipuApplication.getInstance();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/*");
		List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean installed = false;
		for (ResolveInfo info : resInfos) {
			if (ShareTarget.WECHAT.packageName.equals(info.activityInfo.packageName)) {
				installed = true;
				break;
			}
		}

		if (installed == false) {
			Toast.makeText(context, R.string.hint_download_weichat, Toast.LENGTH_SHORT).show();
		} else {
			final IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
			try {
				api.registerApp("YOUR_WECHAT_APP_ID");
			} catch (Exception e) {
				Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show();
				return;
			}

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.news.example/l/app";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = text;

			BitmapDrawable logoDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.logo_share);
			Bitmap logo = logoDrawable.getBitmap();
			msg.setThumbImage(logo);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = appendTimestamp("text");
			req.message = msg;
			req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}

	}

	/**
	 * Appends System.currentTimeMillis() to tail, or returns the bare milliseconds when tail is
	 * null.
	 */
	static String appendTimestamp(String tail) {
		if (tail == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return tail + System.currentTimeMillis();
		}
	}

	/**
	 * Parses json into a NewsItem with NewsItem.fromJson and returns its summary; any exception
	 * gives null.
	 */
	static String extractSummary(JSONObject json) {
		String summary = null;
		try {
			NewsItem item = NewsItem.fromJson(json);
			summary = item.summary;
			LogUtils.log("***","summary:"+summary);
		} catch (Exception e) {
		}
		return summary;
	}

	/**
	 * Produces four spaces, share_title_with_at, a space, and the title plus newline when there is
	 * one, then a blank line, share_original_link followed directly by the URL, a newline and the
	 * from text.
	 */
	static String buildShareText(Context context, NewsItem newsItem, String from, String targetUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("    ");
		sb.append(context.getString(R.string.share_title_with_at));
		sb.append(" ");
		if (newsItem != null && !TextUtils.isEmpty(newsItem.title)) {
			sb.append(newsItem.title);
			sb.append("\n");
		}

		sb.toString();

		String original = context.getString(R.string.share_original_link);
		return sb.append("\n").append(original).append(targetUrl).append("\n").append(from).toString();
	}

	/**
	 * Returns null when content or title is null; otherwise wraps a download tip, header, article
	 * HTML, original link and promotional footer. Title, source, date and content go in unescaped.
	 */
	private static String buildMailHtml(String content, String title, String date, String from, String targetUrl) {
		if (content == null || title == null) {
			return null;
		}
		String mailFrom = HipuApplication.getInstance().getString(R.string.share_mail_from);
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		String tip = "(想看更多你关心的内容，马上下载「<a href=\"http://www.news.example/download\">新闻速览</a>」http://www.news.example/download)";
		sb.append(tip);
		try {
			// Reformats a "yyyy-MM-dd HH:mm:ss" date to "MM-dd HH:mm"; if parsing fails, including
			// on a null date, the original string is used unchanged.
			SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt = input.parse(date);
			SimpleDateFormat output = new SimpleDateFormat("MM-dd HH:mm");
			date = output.format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sb.append("<p>");
		sb.append(title);
		sb.append("<br/>");
		sb.append(from);
		sb.append("&nbsp;");
		sb.append(date);
		sb.append("<BR/>-----------------------------</p>");
		sb.append(content);
		sb.append("<p>原文链接：").append(targetUrl).append("</p>");
		sb.append("<p>-----------------------------</p>");
		if (mailFrom != null) {
			sb.append("<p>").append(mailFrom).append("</p>");
		}
		sb.append("<p>「新闻速览」是一款全球高品位高效能人士都在使用的个性化新闻应用，依照你的新闻口味、给你独家阅读体验！</p>");
		sb.append("点击下载<a href=\"http://www.news.example/download\">  新闻速览  </a>：http://www.news.example/download");

		sb.append("</body></html>");

		return sb.toString();
	}

	/**
	 * Repeatedly takes the first "<img" and cuts up to and including the next "/>". String.replace
	 * removes every identical copy of that exact tag at once. A tag closed by a plain ">" is cut
	 * together with all text up to the next "/>", and the loop stops, leaving the rest, once an
	 * "<img" has no "/>" after it.
	 */
	private static String stripImgTags(String html) {
		String str = html;
		while (true) {
			int first = str.indexOf("<img", 0);
			if (first == -1) {
				break;
			}
			int next = str.indexOf("/>", first);
			if (next == -1) {
				break;
			}
			next += 2;
			str = str.replace(str.substring(first, next), "");
		}
		return str;
	}

	/**
	 * Returns null when content or title is null; otherwise renders buildMailHtml through
	 * Html.fromHtml after stripImgTags, so the rendering holds no img elements.
	 */
	static Spanned buildMailSpanned(String content, String title, String date, String from, String targetUrl) {
		if(content == null || title == null){
			return null;
		}
		String mail = buildMailHtml(content, title, date, from, targetUrl);
		if (mail != null) {
			// Remove all img tags before rendering
			mail = stripImgTags(mail);

			return Html.fromHtml(mail);
		}
		return null;
	}

	static public String replaceImages(String mailContent, NewsItem newsItem) {
		if(mailContent == null || newsItem == null){
			return null;
		}

		String mail = mailContent;
		int index = 0;
		int first = 0;
		int next;
		int imageIdx = 0;
		do{
			first = mail.indexOf("<img", index);
			if(first > 0){
				next = mail.indexOf("/>", first);
				// A "<img" with no "/>" after it ends the loop, leaving the rest of the text
				// unchanged.
				if(next>first){
					if(newsItem.imageUrls == null || newsItem.imageUrls.isEmpty()){
						// No image urls: drop the whole tag
						String head = mail.substring(0, first);
						mail = head + mail.substring(next + 2);
					} else {
						String imgUrl = newsItem.imageUrls.get(imageIdx);
						if (imgUrl != null && !imgUrl.startsWith("http://")) {
							imgUrl = "http://i3.img.example/image.php?url=" + imgUrl;
						}
						String head = mail.substring(0, first + 5);
						String end = mail.substring(next);
						String src = "src=\"" + imgUrl + "\"";
						mail = head + src + end;
					}
					imageIdx ++;
					// Searching resumes 30 characters past the tag start, which skips the "<img
					// src=" just written; after a dropped tag it resumes where the tag stood.
					index = (newsItem.imageUrls == null || newsItem.imageUrls.isEmpty()) ? first : first + 30;
				} else {
					break;
				}
			}
		}while(first>0);

		return mail;
	}

	public static void attachImage(NewsItem item, Intent intent) {
		Uri uri = cacheImageUri(item);
		if (uri != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
	}

	/**
	 * Looks for "<key>.jpg" under the .zuqiu folder on external storage, where key comes from
	 * AppStorageUtil.getCacheFileName with type 3. If the file is missing it is written from
	 * DownloadChecker's bytes, and null is returned when neither source exists or the write
	 * throws.
	 */
	public static Uri cacheImageUri(NewsItem newsItem) {
		if (newsItem != null && newsItem.imageUrl != null) {
			String key = AppStorageUtil.getCacheFileName(newsItem.imageUrl, 3);

			String file_path = String.format(Environment.getExternalStorageDirectory().getPath() + "/%s/%s.jpg", ".zuqiu", key);

			File file = new File(file_path);
			if (file.exists()) {
				return Uri.parse("file:////sdcard//.zuqiu//" + key + ".jpg");
			} else if (DownloadChecker.contains(key)) {
				byte[] bytes = DownloadChecker.getBytes(key);
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bytes);
					fos.flush();
					fos.close();
					return Uri.parse("file:////sdcard//.zuqiu//" + key + ".jpg");

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Copies src to dst only when dst does not exist yet; an existing file is left untouched, so
	 * callers that need a fresh copy must delete dst first, as prepareShareImage does.
	 */
	public static void copyFile(String src, String dst) {
		File dest = new File(dst);
		if (!dest.exists()) {
			try {
				dest.createNewFile();
				OutputStream os = new FileOutputStream(dst);
				InputStream input;

				if (src.startsWith("file:///android_asset/")) {
					AssetManager asset = HipuApplication.getInstance().getApplicationContext().getResources().getAssets();
					input = asset.open(src.substring("file:///android_asset/".length()));
				} else {
					input = new FileInputStream(src);
				}

				byte[] buffer = new byte[4960];
				int count = 0;
				if (input != null && os != null) {
					// read returns -1 at end of stream, which ends the loop.
					while ((count = input.read(buffer)) > 0) {
						os.write(buffer, 0, count);
					}
					os.flush();
					os.close();
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Normalises the URL to the image.php proxy form, finds its cached file with
	 * AppStorageUtil.getCacheFilePath type 0, and copies it to one fixed app_image_share.jpg. It
	 * returns that path, or null when the image is not cached or the copy produced no file.
	 */
	public static String prepareShareImage(String imageUrl) {

		if (imageUrl == null) {
			return null;
		}

		if (!imageUrl.startsWith("http://i3.img.example/image.php?")) {
			imageUrl = "http://i3.img.example/image.php?url=" + imageUrl;
		}
		String path = AppStorageUtil.getCacheFilePath(imageUrl, 0);

		File image = new File(path);
		if (image.exists() == false) {
			return null;
		}

		String output = String.format("%s/app_image_share.jpg", AppStorageUtil.getImageDir());
		File outputFile = new File(output);
		// The old file must go because copyFile never overwrites; without this, every share would
		// attach the first image ever copied.
		if (outputFile.exists()) {
			outputFile.delete();
		}
		copyFile(path, output);

		if (new File(output).exists()) {
			return output;
		}
		return null;
	}

}
