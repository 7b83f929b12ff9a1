/*
 * Shows the failure page for security checks and speed tests, inflated lazily from a view stub.
 * fillView() stores the failure type and test result and then fills the header, title, list and
 * button for that type through SpFailedAdapter. onClick() reads the stored type to decide what the
 * button does: it either returns to the main screen or sends speed-site feedback. The view listens
 * to its own button, so its click behavior depends on the last fillView() call.
 */
package com.zalvelor.networkbooster.utils;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.Navigator;
import com.zalvelor.networkbooster.activity.SaveResultActivity;

import java.util.HashMap;
import java.util.Map;

public final class SpFailedView implements View.OnClickListener {
    final SaveResultActivity activity;
    /**
     * The failure tag from the last fillView() call. onClick() branches on it.
     */
    int type;
    View container;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private TextView title;
    private ListView contentList;
    private SpFailedAdapter adapter;
    private Button optimizeButton;

    /**
     * The result passed to fillView(). Its site name is read when feedback is sent for type 4.
     */
    SpeedTestResultInfo info = null;

    public SpFailedView(SaveResultActivity activity) {
        this.activity = activity;
    }

    public final boolean enable() {
        if (activity == null) {
            return false;
        }
        // The stub is inflated only once. After that the adapter and click listener stay attached,
        // and later calls just return true.
        if (container == null) {
            container = ((ViewStub) activity
                    .findViewById(R.id.vstub_sp_failed)).inflate();
            headerTitle = (TextView) container.findViewById(R.id.tv_header_title);
            headerSubtitle = (TextView) container.findViewById(R.id.tv_header_subtitle);
            title = (TextView) container.findViewById(R.id.tv_title);
            contentList = (ListView) container.findViewById(R.id.lv_content);
            adapter = new SpFailedAdapter(this);
            contentList.setAdapter(adapter);
            optimizeButton = (Button) container.findViewById(R.id.btn_optimize);
            optimizeButton.setOnClickListener(this);
        }
        return true;
    }

    /**
     * 填充页面的各个view。
     * 
     * @param tag 失败类型
     * @param info 测速结果
     */
    public final void fillView(int tag, SpeedTestResultInfo info) {
        // The type and info are stored before enable(), so onClick() sees them even if inflation
        // is skipped.
        this.type = tag;
        this.info = info;
        if (!enable()) {
            return;
        }
        // Tags 1 and 2 use the security header, and 3 to 5 use the speed-test header. Any other
        // tag leaves the views as they were.
        switch (tag) {
            case 1:
                headerTitle.setText(R.string.security_spfailed_header_title);
                headerSubtitle
                        .setText(R.string.security_wep_failed_header_subtitle);
                title.setText(R.string.security_wep_failed_title);
                adapter.setData(R.array.security_wep_failed_content);
                // The adapter's array has been replaced, so the list must be told to redraw its
                // rows.
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.security_spfailed_action);
                break;
            case 2:
                headerTitle.setText(R.string.security_spfailed_header_title);
                headerSubtitle
                        .setText(R.string.security_nopswd_failed_header_subtitle);
                title.setText(R.string.security_nopswd_failed_title);
                adapter.setData(R.array.security_nopswd_failed_content);
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.security_spfailed_action);
                break;
            case 3:
                headerTitle.setText(R.string.speedtest_spfailed_header_title);
                headerSubtitle
                        .setText(R.string.speedtest_disconnect_spfailed_header_subtitle);
                title.setText(R.string.speedtest_disconnect_spfailed_title);
                adapter.setData(R.array.speedtest_disconnect_spfailed_content);
                adapter.notifyDataSetChanged();
                optimizeButton
                        .setText(R.string.speedtest_disconnect_spfailed_action);
                break;
            case 4:
                headerTitle.setText(R.string.speedtest_spfailed_header_title);
                headerSubtitle
                        .setText(R.string.speedtest_site_error_spfailed_header_subtitle);
                title.setText(R.string.speedtest_site_error_spfailed_title);
                adapter.setData(R.array.speedtest_site_error_spfailed_content);
                adapter.notifyDataSetChanged();
                optimizeButton
                        .setText(R.string.speedtest_feedback_spfailed_action);
                break;
            case 5:
                headerTitle.setText(R.string.speedtest_spfailed_header_title);
                headerSubtitle
                        .setText(R.string.speedtest_error_spfailed_header_subtitle);
                title.setText(R.string.speedtest_error_spfailed_title);
                adapter.setData(R.array.speedtest_error_spfailed_content);
                adapter.notifyDataSetChanged();
                optimizeButton.setText(R.string.speedtest_error_spfailed_action);
                break;
        }

    }

    public final void setVisibility(int visibility) {
        // Does nothing until fillView() or enable() has inflated the page.
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_optimize:
                switch (type) {
                    case 3:
                    case 1:
                    case 2:
                    case 5:
                        // Skips navigation when the activity is already closing, so the main
                        // screen is not opened twice.
                        if (activity.isFinishing()) {
                            return;
                        }
                        
                        // Opens the main screen with argument 1 and closes this result page.
                        Navigator.toMain(activity, 1);
                        activity.finish();
                        break;
                    case 4:
                        // 反馈测速服务器
                        Map<String, String> sMap = new HashMap<String, String>();
                        // Falls back to a fixed label when no speed-test result was supplied.
                        sMap.put("反馈测速站点", info != null ? info.siteName : "speedInfo获取失败");
            
                        // The button is disabled after one press, so feedback for the same result
                        // cannot be sent again from this page.
                        optimizeButton.setEnabled(false);
                        Toast.makeText(activity, R.string.speedtest_feedback_spfailed_action_success, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }
}
