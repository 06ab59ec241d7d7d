/*
 * Lets the user unlock ad removal with points earned from the AppConnect offer list. Tapping the
 * remove-ad button shows a progress dialog and asks AppConnect for the point total. AppConnect
 * answers through getUpdatePoints or getUpdatePointsFailed. Each of these dismisses the dialog and
 * posts message 11 or 12 to mHandler, which shows the result dialogs. checkCloseAd compares the
 * total with TOTAL_POINT. At or above it, it stores P_IS_CLOSE_AD as true in the default shared
 * preferences; below it, it shows how many points are still needed.
 */
package com.syvetia.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mobclick.android.MobclickAgent;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class RemoveAdActivity extends Activity  implements UpdatePointsNotifier  {
	private static String TAG="RemoveAdActivity";
    private ProgressDialog mProgressDialogAd;// ad
    /**
     * Points needed to remove ads; a user holding 50 points is told 30 more are needed.
     */
    public static final int TOTAL_POINT=80;
    /**
     * Built during field initialisation on the thread that creates the activity, so messages are
     * handled on that thread's looper. Message 11 carries the total under "pointTotal"; 12 means
     * the query failed. The isFinishing checks keep dialogs from being shown on an activity that
     * is closing.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            if (m.what == 11) {
                int  pt=m.getData().getInt("pointTotal");//查询积分成功,检测积分是否已经够有移除广告
                checkCloseAd(pt);//检测积分是否已经够有移除广告
            }else if (m.what == 12 && !isFinishing()) {//查询积分失败
            	new AlertDialog.Builder(RemoveAdActivity.this).setTitle("提示信息").setMessage("对不起，查询积分失败，请确认您已经连接网络.或稍后重试！").setNegativeButton("取消", null).show(); 
            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remove_ad_layout);
		Button btnShare=(Button)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
     		@Override
			public void onClick(View v) {
    			// 使用接口显示推荐列表。
    			AppConnect.getInstance(RemoveAdActivity.this).showOffers(RemoveAdActivity.this);
			}
		});
		Button btnReturn=(Button)findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RemoveAdActivity.this.finish();
			}
		});
		initAd();

	}
	
	/**
	 * Each click replaces mProgressDialogAd with a new dialog before starting the query, so the
	 * callbacks dismiss the most recently shown one.
	 */
	private void  initAd(){
        Button btn=(Button)findViewById(R.id.btnRemoveAd);
        btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            mProgressDialogAd = new ProgressDialog(RemoveAdActivity.this);
            mProgressDialogAd.setTitle("请稍候");
            mProgressDialogAd.setMessage("正在查询，请稍候...免费下载应用赚积分.");
            // Cancel only closes the dialog; the query keeps running, so its result dialog can
            // still appear while this screen is open.
            mProgressDialogAd.setButton("取消",new DialogInterface.OnClickListener() {  
            	 @Override
            	 public void onClick(DialogInterface dialog, int whichButton)  {  
				}  
            }); 
            mProgressDialogAd.show();
            // 查询积分，结果回调 getUpdatePoints 或 getUpdatePointsFailed
            AppConnect.getInstance(RemoveAdActivity.this).getPoints(RemoveAdActivity.this);
        }});	
	}
    //检测积分是否已经够有移除广告
      private void  checkCloseAd(int pointTotal){
              // The comparison is inclusive: 80 points removes ads, while 79 takes the else branch
              // and reports 1 point missing.
              if(pointTotal>=TOTAL_POINT){//积分足够时移除广告
                    Log.d(TAG,"getUpdatePoints OK close Ad! pointTotal="+pointTotal);

                    SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(this);
                    // commit writes the flag before returning. Nothing in this class ever sets it
                    // back to false.
                    settings.edit().putBoolean("P_IS_CLOSE_AD", true).commit();

                    if (!isFinishing()) new AlertDialog.Builder(RemoveAdActivity.this).setTitle("广告去除完毕").setMessage("恭喜，您已经成功去除广告！重新启动后生效。").setNegativeButton("确定", null).show(); 
              }else{
            	  // The shortfall is TOTAL_POINT minus the total; for example, 35 points gives
            	  // "还需45".
            	  String ctips="您已有积分:"+pointTotal+"，还需"+(TOTAL_POINT-pointTotal)+" 积分,即可永久解锁并去除广告！"
                                  +"\n\n积分获取方法：只需在[精品推荐]中下载并安装免费的应用即可获取积分，累计满"+TOTAL_POINT+"，就可以解锁并关闭广告。"
                                  +"\n\n注意：下载后需要安装并启动才能获得积分。全免费！";
                  if (!isFinishing()) new AlertDialog.Builder(RemoveAdActivity.this).setTitle("挣积分去广告").setMessage(ctips)
                  .setPositiveButton("立即获取积分",new DialogInterface.OnClickListener() {   
                          //下载后需要安装并启动才可以计算积分。
                          public void onClick(DialogInterface dialog, int which) {
                      		// 使用接口显示推荐列表。
                              AppConnect.getInstance(RemoveAdActivity.this).showOffers(RemoveAdActivity.this);
                          }
                          }).setNegativeButton("取消", null).show();	
              }
     }//checkCloseAd
	/**
	 * 获取当前用户的在应用中的总积分。  
	 * currencyName 应用虚拟货币名称
	 * pointTotal 查询的总积分数。
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.d(TAG,"currencyName="+currencyName+", pointTotal="+pointTotal);
        // The null check covers a callback arriving before any click has created the dialog.
        if (mProgressDialogAd != null) mProgressDialogAd.dismiss();
		  // The total goes through mHandler under the key "pointTotal", the same key the handler
		  // reads for message 11.
		  Message msg = mHandler.obtainMessage(11);
          Bundle data = new Bundle();
          data.putInt("pointTotal", pointTotal);
          msg.setData(data);
          mHandler.sendMessage(msg);
	}
	/**
	 * 查询积分失败。
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
        if (mProgressDialogAd != null) mProgressDialogAd.dismiss();
        // The error text is only logged; the handler shows a fixed failure message.
        mHandler.sendEmptyMessage(12);
		Log.d(TAG,"getUpdatePointsFailed arg0="+error);
	}
	
	/**
	 * MobclickAgent.onResume and onPause are called in matching lifecycle methods so each visible
	 * period of this screen is reported as one session.
	 */
	public void onResume() {
		super.onResume();
		  /** 友盟统计  */
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		  /** 友盟统计  */
		MobclickAgent.onPause(this);
	}

}
