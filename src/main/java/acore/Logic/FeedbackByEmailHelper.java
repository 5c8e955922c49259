/*
 * Opens a chooser of mail apps addressed to the feedback address, using the app name as subject
 * and the request header's Cookie value as body.
 */
package acore.Logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galvidor.shipudaquan.R;

import java.util.LinkedHashMap;

public class FeedbackByEmailHelper {

	public static void sendEmail(Context context) {
		if (context == null)
			return;
		Uri uri = Uri.parse(new StringBuilder("mailto:").append(context.getString(R.string.feedback_email)).toString());
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(uri);
		LinkedHashMap<String, String> reqEncyptMap = new LinkedHashMap<>();
		// Both map arguments are the same empty map, and only the Cookie entry of the returned
		// headers is used.
		String token = new RequestHeaderBuilder(context).getReqHeader(reqEncyptMap, "", reqEncyptMap).get("Cookie");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, token);
		context.startActivity(Intent.createChooser(intent, "请选择"));
	}
}
