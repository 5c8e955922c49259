/*
 * Content-report screen: onCreate binds three text fields and makes this activity the confirm
 * button's listener, and onClick rejects an all-empty form, posts device identifiers plus the
 * three texts, then closes without waiting for the reply.
 */
package plug.feedback.activity;

import acore.override.XHApplication;
import acore.override.activity.BaseActivity;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvidor.shipudaquan.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import plug.basic.InternetCallback;
import plug.basic.ReqInternet;

public class MineReport extends BaseActivity implements View.OnClickListener {
    public EditText report_link;
    public EditText report_content;
    public EditText report_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("内容举报", 2, 0, R.layout.a_title_bar, R.layout.mine_report);
        report_link = findViewById(R.id.mine_report_link);
        report_content = findViewById(R.id.mine_report_content);
        // report_connect is bound to the view id mine_report_link2, so that view supplies the
        // contact text.
        report_connect = findViewById(R.id.mine_report_link2);
        findViewById(R.id.mine_report_confirm).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only an all-empty form is blocked; for example lengths 0, 5 and 0 sum to 5, so the post
        // goes ahead with two empty values.
        if(report_link.getText().length()+report_content.getText().length()+report_connect.getText().length() == 0){
            Tools.showToast(MineReport.this, "请输入内容");
            return;
        }
        Map<String,String> param=new LinkedHashMap<>();
        param.put("xh_code",""+ ToolsDevice.getXhIMEI(XHApplication.in()));
        param.put("device",""+ToolsDevice.getDevice(XHApplication.in()));
        param.put("link",""+report_link.getText());
        param.put("content",""+report_content.getText());
        param.put("connect",""+report_connect.getText());
        ReqInternet.in().doPost("https://api.example/Common/Public/Auth/report", param, new InternetCallback(XHApplication.in()) {
            @Override
            public Map<String, String> getReqHeader(Map<String, String> currHeader, String url, Map<String, String> params) {
                // The inherited headers are copied into a new HashMap before Host is removed, so
                // the map that super returned is left unchanged.
                Map<String, String> headers = new HashMap<>(super.getReqHeader(currHeader, url, params));
                headers.remove("Host");
                return headers;
            }

            @Override
            public void loaded(int i, String s, Object o) {

            }
        });
        // This runs as soon as doPost returns rather than in loaded, so the screen closes whatever
        // the server answers.
        Tools.showToast(MineReport.this, "谢谢反馈");
        onBackPressed();
    }
}
