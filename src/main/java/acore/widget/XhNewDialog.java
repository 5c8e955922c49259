/*
 * Shows a simple dialog with a fixed layout and fills its title, message and two buttons through
 * chained setters that return the same instance. The constructor sets the content view first, so
 * each setter can find its view in the window.
 */
package acore.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xh.dialog.R;

/**
 * 简易Dialog 新布局
 *
 */
public class XhNewDialog {

	private Dialog mDialog;
	private Window mWindow;

	public XhNewDialog(Context mContext) {
		this.mDialog = new Dialog(mContext, R.style.dialog);
		this.mDialog.setContentView(com.galvidor.shipudaquan.R.layout.xh_new_dialog);
		this.mWindow = mDialog.getWindow();
	}

	public void show() {
		// Any exception from showing is printed and then ignored.
		try {
			this.mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancel() {
		this.mDialog.cancel();
	}
	
	public XhNewDialog setCancelable(boolean cancel){
		this.mDialog.setCancelable(cancel);
		return this;
	}

	public XhNewDialog setTitle(String title) {
		TextView title_tv = (TextView) this.mWindow.findViewById(R.id.dialog_title);
		title_tv.setText(title);
		// The view is only made visible for non-empty text. A null or empty title leaves it as the
		// layout defines it.
		if(!TextUtils.isEmpty(title)){
			title_tv.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public XhNewDialog setMessage(String msg){
		TextView message_tv = (TextView) this.mWindow.findViewById(R.id.dialog_message);
		message_tv.setText(msg);
		if(!TextUtils.isEmpty(msg)){
			message_tv.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public XhNewDialog setCanselButton(String text,View.OnClickListener listener){
		TextView cansel_tv = (TextView) this.mWindow.findViewById(R.id.dialog_cancel);
		cansel_tv.setText(text);
		// The listener does not close the dialog by itself, so callers call cancel when they need
		// to.
		cansel_tv.setOnClickListener(listener);
		return this;
	}
	
	public XhNewDialog setSureButton(String text,View.OnClickListener listener){
		TextView sure_tv = (TextView) this.mWindow.findViewById(R.id.dialog_sure);
		sure_tv.setText(text);
		sure_tv.setOnClickListener(listener);
		return this;
	}


}
