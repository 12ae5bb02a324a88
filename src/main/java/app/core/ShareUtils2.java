/*
 * Prepares sharing data on a ShareModel. fillShareLink tags links with a ch_source query
 * parameter, and fillShareText fits title plus description into 140 characters.
 * truncateDescription caps a string below 140 characters. getShareIconPath copies the launcher
 * icon into the external cache once and returns its path.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huijang.hsshare.R;
import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class ShareUtils2 {

	/**
	 * Three cases keep the link as given: an empty link, a link already carrying the parameter,
	 * and the configured default link, which still gets the ch_source suffix appended.
	 */
	public static void fillShareLink(ShareModel shareModel, String link,
			Context context) {
		// default link
		if (TextUtils.isEmpty(link)
				|| TextUtils.equals(link,
						context.getString(R.string.share_quavivik_url))
				|| link.contains("ch_source=fa_example_platform")) {
			if (TextUtils.equals(link,
					context.getString(R.string.share_quavivik_url))) {
				link += "/?ch_source=fa_example_platform";
			}
			shareModel.link = link;
		}
		// custom link
		else {
			Uri rawUri = Uri.parse(link);
			if (rawUri == null) {
				shareModel.link = link;
			} else {
				Uri.Builder builder = rawUri.buildUpon();
				// appendQueryParameter adds to any existing query, so "a?b=1" becomes
				// "a?b=1&ch_source=fa_example_platform".
				builder.appendQueryParameter("ch_source",
						"fa_example_platform");
				shareModel.link = builder.build().toString();
			}
		}
	}

	public static void fillShareText(ShareModel shareModel, String title,
			String content) {
		try {
			int maxLength = 140;
			int maxTitleLength = 100;

			// Markers such as "[!--smile#3--]" are removed before the length is measured.
			String description = content == null ? null : content.replaceAll(
					"\\[!--(\\w+)#\\d*--\\]", "");

			int shareTitleLen = TextUtils.isEmpty(title) ? 0 : TextUtils
					.getTrimmedLength(title);
			if (shareTitleLen > maxTitleLength) {
				title = title.substring(0, maxTitleLength);
			}

			// Example: a 30-character title and a 120-character description give 153 > 140, an
			// overflow of 13 and a split of 106. The description becomes 106 characters plus "……",
			// and the total is 139.
			if (!TextUtils.isEmpty(description)
					&& (description + title + "……").length() + 1 > maxLength) {
				int descOverflow = (description + title + "……").length() + 1
						- maxLength;
				int descSplit = description.length() - descOverflow - 1;
				if (descSplit < 0) {
					descSplit = 0;
				}

				description = description.substring(0, descSplit) + "……";
			}

			// Both fields are assigned only here, so any exception earlier leaves the model
			// unchanged.
			shareModel.shareTitle = title;
			shareModel.description = description;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String truncateDescription(String description) {
		if (TextUtils.isEmpty(description)) {
			return description;
		}

		// Inputs of 140 or more characters keep their first 139.
		if (description.length() >= 140) {
			description = description.substring(0, 139);
		}
		return description;
	}

	public static String getShareIconPath(Context context) {
		String iconPath = "";
		InputStream in = null;
		try {
			File cacheDir = StoragePaths.getExternalCacheDir(context);
			File shareDir = new File(cacheDir, "share");
			if (!shareDir.exists()) {
				shareDir.mkdir();
			}

			File shareIconFile = new File(shareDir, "icon.png");
			// An existing icon file is reused as it is; any failure leaves the returned path as
			// "".
			if (!shareIconFile.exists()) {
				int[] iconResIds = new int[] { R.drawable.share_icon_launcher };
				in = context.getResources().openRawResource(iconResIds[0]);
				FileUtils.copyInputStreamToFile(in, shareIconFile);
			}

			iconPath = shareIconFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return iconPath;
	}
}
