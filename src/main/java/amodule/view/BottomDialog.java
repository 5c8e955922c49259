/*
 * Builds a full-screen dialog with its action buttons in a list at the bottom. The constructor
 * sets the content and finds the button container, and addButton appends buttons in call order. A
 * tap that reaches the root view, the cancel view or any added button cancels the dialog.
 */
package amodule.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

/**
 * 弹窗从底部弹出
 */
public class BottomDialog extends AppCompatDialog implements View.OnClickListener
{
    LinearLayout contentLayout;
    public BottomDialog(Context context)
    {
        super(context, R.style.BottomDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        View rootView= LayoutInflater.from(context).inflate(R.layout.dialog_bottom_layout, null);
        rootView.setLayoutParams(rootParams);
        // The content has to be set first, or the findViewById below cannot find the container.
        setContentView(rootView, rootParams);
        setCancelable(true);
        // A tap that reaches the root, outside child views that handle their own clicks, cancels
        // the dialog.
        rootView.setOnClickListener((v)->{
            cancel();
        });
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is stretched to the whole screen so the root, and with it the cancel-on-tap
        // area, covers the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * 按照添加的顺序正向排序
     */
    public BottomDialog addButton(String text,View.OnClickListener listener){
        TextView textView=(TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_button,contentLayout,false);
        textView.setText(text);
        // The caller's listener runs first if there is one, and the dialog is then cancelled in
        // either case.
        textView.setOnClickListener((v)->{
            if(listener!=null){
                listener.onClick(v);
            }
            cancel();
        });
        // A divider goes before every button except the first, so three buttons get two dividers.
        if(contentLayout.getChildCount()>0){
            View view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom_line,contentLayout,false);
            contentLayout.addView(view);
        }
        contentLayout.addView(textView);
        return this;
    }

    @Override
    public void onClick(View v)
    {
        if(v == null){
            return;
        }
        switch (v.getId()){
            case R.id.cancel:{
                cancel();
            }break;

        }
    }
}
