package com.zalvelor.networkbooster.utils;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelor.networkbooster.R;
import com.zalvelor.networkbooster.activity.SaveResultActivity;
import com.zalvelor.networkbooster.eventbus.message.EventConnectionTypeChanged;
import com.zalvelor.networkbooster.manager.DisplayUtils;
import com.zalvelor.networkbooster.manager.NetworkMonitor;
import com.zalvelor.networkbooster.view.HookView;

import de.greenrobot.event.EventBus;

/**
 * Test 用result里的success 界面和相关动画
 * Test result head view: result and speed:382KB/s and latency:36ms 
 * and ad,and animation
 */
public final class SpeedResultPanel extends ResultHeadBase{
	/**result success view*/
	View successView;
	/**animation circle as the background of the right component,also one state of it*/
	HookView circleView;
	/**the right component layout of currentSpeed_ */
	ViewGroup successLayout;
	/**main text for example result or optimize all*/
	TextView mainText;
	/**small text ,for latency info or level info or even optimize all content*/
	TextView smallText;
	/**desc text for currentSpeed_ or percent info*/
	TextView descText;
	
	/**placeholder views marking where the real views move to*/
	View fakeCircleView,fakeLayout,fakeSmallText;
	/**all bar result head, used by optimize all*/
	AllBarResultHead adContent;
	
	final int availableWidth;
	
	public SpeedResultPanel(SaveResultActivity activity,int screenWidth) {
		super(activity);
		availableWidth = screenWidth;
	}
	
	/**
	 * inflates the result views on first use<br>
	 * returns false when there is no activity
	 */
	public boolean enable() {
		
		if (activity == null) {
			return false;
		}
		 //inflate 结果界面  
		if(successView == null ){
			successView = ((ViewStub)activity.findViewById(R.id.vstub_result_speedsuccess)).inflate();
			smallText = (TextView)successView.findViewById(R.id.speed_test_success_text_small);
			circleView = ((HookView)successView.findViewById(R.id.speedtest_result_circle));
			successLayout = (ViewGroup)successView.findViewById(R.id.speed_test_success_layout);
			mainText = (TextView)successView.findViewById(R.id.speed_test_success_text);
			descText = (TextView)successView.findViewById(R.id.speed_test_success_desc);
			
			fakeCircleView = successView.findViewById(R.id.speedtest_result_circle_fake);
			fakeLayout = successView.findViewById(R.id.speed_test_success_layout_fake);
			fakeSmallText = successView.findViewById(R.id.speed_test_success_text_small_fake);
			
			
			circleView.setState(true);
			circleView.setCircleColor(activity.getResources().getColor(R.color.button_green_color));
		}
		return true;
	}
	/**
	 * set speed and latency content:     example: <br>
	 *  description: example result	<br>
	 *  					 speed:4281KB/s	<br>
	 *  					 latency: 45ms	<br>
	 *  					 level : fastest 
	 * @param speed
	 * @param time
	 */
	public void setContentSpeed(long speed,long time){
		if (enable() == false) {
			return;
		}
		if(time == 0){
			time = 1000;
		}
		if(speed > 0 ){
			//save speed
			EventConnectionTypeChanged eventConnectionType =EventBus.getDefault()
			        .getStickyEvent(EventConnectionTypeChanged.class);
			if(eventConnectionType != null && eventConnectionType.isMobile()){
				activity.getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE)
						.edit().putLong("4gdata_download_speed", speed).commit();
				activity.getSharedPreferences("com.powerwifi_pref", Context.MODE_PRIVATE)
				.edit().putLong("4gdata_dns_speed", time).commit();
			}
			else{
				NetworkMonitor networkMonitor = new NetworkMonitor();
				networkMonitor.onCreate(activity.getApplicationContext());
				networkMonitor.updateSpeed(speed);
			}
			
			Resources res = activity.getResources();
			//result: example result
			mainText.setText(res.getString(R.string.speed_http_result ));
			// speed:4281KB/s
			String formatSpeed = FileSizeUtils.formatFileSize(activity,  speed) + "/s";
			descText.setText(formatSpeed);

			// latency: 45ms
			String resStrSmall = res.getString(R.string.speed_test_response_time );
			String resSpeedStr =  resStrSmall + " " + time + " ms";
			
			if (speed >= 4194304) { 
				resSpeedStr += ", " + res.getString(R.string.speed_test_resul_fastest);
				
			}else if (speed >=1048576 ) { 
					resSpeedStr +=  ", " +  res.getString(R.string.speed_test_result_faster );
				
			}else if(speed >=65536 ) { 
					resSpeedStr += ", " + res.getString(R.string.speed_test_result_lower );
			}else{
					resSpeedStr = res.getString(R.string.speed_test_result_lowest );
			}
		    //level :faster or lower 
			smallText.setText(resSpeedStr);
			
		}
	}
	/**
	 * full optimize.<br> 
	 * The bar layout will displayed at bottom
	 * @param speed
	 */
	public void setContentAll(long speed) {
		if (enable() == false) {
			return;
		}
		if(adContent == null)
			adContent = new AllBarResultHead(activity);
		//更新速度
		NetworkMonitor networkMonitor = new NetworkMonitor();
		networkMonitor.onCreate(activity.getApplicationContext());
		networkMonitor.updateSpeed(speed);
		//标题
		mainText.setText(R.string.optimize_all);
		//内容
		String presetenceString = activity.getString(R.string.optimize_all_content);
		smallText.setText(presetenceString);
		
		//down hide
		descText.setText("");
		//set the detail contents
		adContent.setContent(speed);
		adContent.startAdAnimation();
		
		
		//push up circle
		RelativeLayout.LayoutParams laypar = (RelativeLayout.LayoutParams)fakeCircleView.getLayoutParams();
		laypar.topMargin = -DisplayUtils.dp2Px(4);
		fakeCircleView.setLayoutParams(laypar);
		
		//move layout
		RelativeLayout.LayoutParams layoutPar = (RelativeLayout.LayoutParams)fakeLayout.getLayoutParams();
		layoutPar.topMargin =  DisplayUtils.dp2Px(8);
		fakeLayout.setLayoutParams(layoutPar);
	}
	/**
	 * set result：<br> for accelerate:<br> 		
	 * level 1 :no need improve<br>				
	 * level 2 :excellent signal no need improve<br> 				
	 * level 3 :you'r signal has beeen improved<br> 		
	 * according different level to set the text view data
	 * @param level
	 * @param scoreInt
	 */
	public   void  setContentAccel (int level, int scoreInt){
		
		if (enable() == false) {
			return ;
		}
		switch(level){
		case 1:
			//标题
			mainText.setText(R.string.best_state);
			//参数
			descText.setText(scoreInt+"%");
			//内容
			smallText.setText(R.string.no_need_improve);
			break;	
		case 2:
			//标题
			mainText.setText(R.string.best_state);
			//参数
			descText.setText("100%");
			//内容
			smallText.setText(R.string.no_need_improve);
			break;
		case 3:
			//标题
			mainText.setText(R.string.has_been_improve);
			//参数
			Resources res = activity.getResources();
			//内容
			String imporveTxt = res.getString(R.string.signal_improve );
			smallText.setText(imporveTxt);
			descText.setText(ImproveLevelUtil.percentLevelImprove(scoreInt)+"%");
			break;
		default:
			break;
		}
		return ;
				
	}
	
	
	
	/**
	 * show content text :security result detail info 
	 */
	public void setContentSecurity(){
		if (enable() == false) {
			return ;
		}
		//标题
		mainText.setText(activity.getString(R.string.security_check_success));
		//系数
		smallText.setText(activity.getString(R.string.security_check_success_small));
		
		//分数
		descText.setText("100%");
	}

	/**
	 * start the animation to show ad<br>
	 * after a short delay the circle is hidden and scaled to half,
	 * {@link #circleView}, {@link #successLayout} and {@link #smallText} move to their fake views,
	 * the ad layout (and the bar view of {@link #adContent}) is translated up
	 */
	@Override
	public void startAdAnimation() {
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(activity == null || successView == null){
					return ;
				}
				//hide circle
				circleView.hideCircle();
				View adLayout = activity.getAdLayout();
		        float srcAdY = adLayout.getY();
		        final float adBarY = (adContent != null  && adContent.enable()) ? adContent.allBarView.getY() : 0;
				
				ValueAnimator animator = new ValueAnimator();
				animator.setDuration(600);
				animator.setObjectValues(new Object());
				
			
				ViewGroup.LayoutParams lp  = adLayout.getLayoutParams();
				lp.height  = adLayout.getHeight() + distance;
				adLayout.setLayoutParams(lp);
				final ViewTransition circleTr = new ViewTransition(circleView,fakeCircleView );
				final ViewTransition resultLayoutTr = new ViewTransition(successLayout,fakeLayout);
				final ViewTransition smallTextTr = new ViewTransition(smallText,fakeSmallText);
				circleTr.prepareValues();
				resultLayoutTr.prepareValues();
				smallTextTr.prepareValues();
				
				int leftAllWidth = (int)(availableWidth -  DisplayUtils.dp2Px(12) - smallTextTr.endX);
				//set the width to small text
				smallText.setWidth(leftAllWidth);
				smallText.setLines(2);
				
			
				final int dpadding =  DisplayUtils.dp2Px(1);
				
				{
					if(activity.startFrom  == 5){
						//extra translate of 70dp
						final int extraTranslateY = dpadding * 70;
						animator.setEvaluator(new TypeEvaluator() {
							@Override
							public Object evaluate(float fraction, Object startValue, Object endValue) {
								
								circleTr.setTransScale((float)(1 - 0.5 * fraction));
							
								circleTr.setEvaluator(fraction);
								resultLayoutTr.setEvaluator(fraction);
								smallTextTr.setEvaluator(fraction);
								//translate ad view
								activity.getAdLayout().setY(srcAdY - distance * fraction - extraTranslateY * fraction);
								//translate bar view
								if(adContent != null  && adContent.enable()){
									float finalTopFactor = distance + extraTranslateY;
									adContent.allBarView.setY(adBarY - (finalTopFactor) * fraction);
								}
								return null;
							}
						});
					}else{
						animator.setEvaluator(new TypeEvaluator() {
							@Override
							public Object evaluate(float fraction, Object startValue, Object endValue) {
								
								circleTr.setTransScale((float)(1 - 0.5 * fraction));
							
								circleTr.setEvaluator(fraction);
								resultLayoutTr.setEvaluator(fraction);
								smallTextTr.setEvaluator(fraction);
								
								activity.getAdLayout().setY(srcAdY - distance * fraction);
								
								return null;
							}
						});
					}
					
				} 
				
				animator.start();
			}
			
		}, 200);
		
		
	}

	@Override
	protected int calculateDisTance() {
		if(activity == null){
			return 0 ;
		}
		int accelSpace = 160;
		if(activity.startFrom == 5){
			//source 5 gets extra space
			accelSpace += 24;
			
		}
		return  DisplayUtils.dp2Px(accelSpace);
		
		
	}

	@Override
	public int getResultHeadHeight() {
		if (successView == null) {
			return 0;
		}else{
			return successView.getMeasuredHeight();
		}
	}
	

}
