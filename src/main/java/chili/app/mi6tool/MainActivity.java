/*
 * Shows device and battery details and offers two root actions: remounting /system read-write and
 * writing a recovery image with dd. onCreate inflates the layout and runs initView, which binds
 * each view, fills it from info and wires the footer and both buttons. mTimeHandler then ticks
 * once a second, rereading current, voltage and temperature and showing s_check_system. The unlock
 * confirm handler runs root commands on the UI thread and stores the outcome in s_check_system for
 * the next tick. The recovery flow checks for the image, runs dd on a worker thread and, on exit
 * status 0, offers a reboot into recovery.
 */
package chili.app.mi6tool;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chili.app.mi6tool.Util.RootCmd;
import chili.app.mi6tool.Util.V_Helper;
import chili.app.mi6tool.Value.config;
import chili.app.mi6tool.Value.info;

import java.io.File;

public class MainActivity extends Activity implements android.view.View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		// Set before anything else, because every dialog builder and the version lookup in
		// initView take mActivity as their context.
		this.mActivity = this;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		initView();
		// Must follow initView: handleMessage writes straight into the tv_ fields, which stay null
		// until findViewById has filled them.
		this.mTimeHandler.sendEmptyMessageDelayed(0,1000);
	}

	@Override
	protected void onDestroy()
	{
		// Passing null drops every pending message, so the self-reposting tick ends here and never
		// touches the views of a finished screen.
		this.mTimeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// Refreshes the live battery values once per second
	Handler mTimeHandler=new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// Only what 0 is ever sent, by onCreate and by the handler itself.
			if(msg.what == 0){
				tv_check_system.setText(new StringBuffer().append("/system：").append(s_check_system).toString());
				// A reading whose current2 text holds "-" is shown with "+", and any other with
				// "-"; the magnitude is current divided by 1000, so a current of 1500000 shows as
				// 1500mA.
				tv_current.setText(new StringBuffer().append("电流：").append(new info().current2.contains("-")?"+":"-").append(new info().current/1000).toString()+"mA");
				tv_voltage.setText(new StringBuffer().append("电压：").append(new info().voltage).toString()+"mV");
				tv_temp.setText(new StringBuffer().append("温度：").append(new info().temp.toString()).toString()+"\u2103");
				// The handler reposts itself, so the refresh repeats every second with no stop
				// condition of its own; onDestroy removes the pending tick.
				this.sendEmptyMessageDelayed(0,1000);
			}
		}
	};
	/**
	 * All are assigned in initView; only tv_check_system, tv_current, tv_voltage and tv_temp are
	 * rewritten later, by the tick.
	 */
	private TextView tv_check_system,//是否可读写system
	tv_current,//电流
	tv_voltage,//电压
	tv_temp,//温度
	tv_constant_charge_current_max,//限制电流
	tv_charge_full,//目前容量（设定）
	tv_charge_full_design,//标称容量
	tv_cycle_count,//循环次数
	tv_healthy,//电池健康度
	tv_end,//广告区
	tv_phone_info;//手机信息
	private Button bt_import_recovery,bt_unlock_sys;//刷入Recovery、解锁system
    /**
     * Static, so the status outlives a recreated screen in the same process. It starts null, and
     * StringBuffer.append of a null String writes "null", so the row reads "/system：null" until
     * the unlock flow has run once.
     */
    private static String s_check_system;
	/**
	 * Public and set in onCreate; inner listeners and worker callbacks use it as the dialog
	 * context.
	 */
	public  Activity mActivity;
	
	/**
	 * Static facts such as model, charge limit, capacity, cycle count and health are read once
	 * here and never refreshed; the live rows get their first values here so they are not blank
	 * before the first tick.
	 */
	private void initView()
	{
		tv_phone_info=(TextView) findViewById(R.id.tv_phone_info);
		tv_phone_info.setText("型号："+info.Model
		+"\n设备名称："+info.Device
		+"\n安卓版本："+info.Release+" (SDK: "+info.sdk+")"
		+"\n系统版本："+info.Incremental);
		tv_check_system=(TextView) findViewById(R.id.tv_check_system);
		tv_check_system.setText(new StringBuffer().append("/system：").append(s_check_system).toString());
		tv_current=(TextView) findViewById(R.id.tv_current);
		tv_current.setText(new StringBuffer().append("电流：").append(new info().current2.contains("-")?"+":"-").append(new info().current/1000).toString()+"mA");
		tv_voltage=(TextView) findViewById(R.id.tv_voltage);
		tv_voltage.setText(new StringBuffer().append("电压：").append(new info().voltage).toString()+"mV");
		tv_temp=(TextView) findViewById(R.id.tv_temp);
		tv_temp.setText(new StringBuffer().append("温度：").append(new info().temp.toString()).toString()+"\u2103");
		tv_constant_charge_current_max=(TextView) findViewById(R.id.tv_constant_charge_current_max);
		tv_constant_charge_current_max.setText(new StringBuffer().append("限制电流：").append(info.constant_charge_current_max).toString()+"mA");
		tv_charge_full=(TextView) findViewById(R.id.tv_charge_full);
		tv_charge_full.setText(new StringBuffer().append("目前容量：").append(info.charge_full).toString()+"mAh");
		tv_charge_full_design=(TextView) findViewById(R.id.tv_charge_full_design);
		tv_charge_full_design.setText(new StringBuffer().append("额定容量：").append(info.charge_full_design).toString()+"mAh");
		tv_cycle_count=(TextView) findViewById(R.id.tv_cycle_count);
		tv_cycle_count.setText(new StringBuffer().append("循环次数：").append(info.cycle_count).toString());
		tv_healthy=(TextView) findViewById(R.id.tv_healthy);
		tv_healthy.setText(new StringBuffer().append("健康程度：").append(info.healthy).toString()+"％");
		tv_end=(TextView) findViewById(R.id.tv_end);
		// The footer joins a fixed credit line with the app version that info.getAppVersion reads
		// through mActivity.
		tv_end.setText(new StringBuffer().append("酷安@示例作者|点击加入QQ群\r\nVersion：").append(info.getAppVersion(mActivity)).toString());
		tv_end.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					// A tap hands a group-chat deep link to whatever app handles ACTION_VIEW for
					// that scheme.
					startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=group&uin=123456789&version=1")));
				}
		});
		bt_import_recovery=(Button) findViewById(R.id.bt_import_recovery);
		bt_unlock_sys=(Button) findViewById(R.id.bt_unlock_sys);
		// Both buttons share the activity's onClick, which tells them apart by view id.
		bt_import_recovery.setOnClickListener(this);
		bt_unlock_sys.setOnClickListener(this);
	}

    @Override
    public void onClick(View view)
    {
		// One builder is made up front and used by whichever branch the id selects.
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        switch (view.getId()){
			case R.id.bt_unlock_sys:
					builder.setTitle("提示");
					builder.setMessage("确定解锁system？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface p1,int p2)
							{
								AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
								p1.dismiss();
								// Probe writability by creating a marker file in /system
								RootCmd.RootCommand("mount -o rw,remount /system");
								RootCmd.RootCommand(new StringBuffer().append("touch ").append("/system/etc/unlock").toString());
								// The check runs with the app's own file access after the root
								// touch; on success the marker is removed so the next probe starts
								// from an empty /system/etc.
								if(new File("/system/etc/unlock").exists()){
									RootCmd.RootCommand(new StringBuffer().append("rm ").append("/system/etc/unlock").toString());
									s_check_system = "可读写";
									builder.setTitle("提示").setMessage("已解锁").setPositiveButton("知道了",null).show();
								}else{
									// Second try with repeated rw options, then the same
									// touch-and-check probe.
									RootCmd.RootCommand("mount -o rw,remount,rw /system");
									RootCmd.RootCommand("mount -o rw,remount /system");
									RootCmd.RootCommand(new StringBuffer().append("touch ").append("/system/etc/unlock").toString());
									if(new File("/system/etc/unlock").exists()){
										s_check_system = "可读写";
										RootCmd.RootCommand(new StringBuffer().append("rm ").append("/system/etc/unlock").toString());
										builder.setTitle("提示").setMessage("解锁成功").setPositiveButton("知道了",null).show();
									}else{
										builder.setTitle("提示").setMessage("解锁失败").setPositiveButton("知道了",null).show();
										// The new status reaches the screen at the next tick,
										// within about a second.
										s_check_system = "不可读写";
									}
								}
							}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface p1,int p2)
							{
								p1.dismiss();
							}
					});
					builder.create().show();
				break;
			case R.id.bt_import_recovery:
				// Confirmation is offered only when checkRecoveryFile accepts the file at
				// RECOVERYPATH; otherwise the user is told where to place it.
				if(V_Helper.checkRecoveryFile(config.RECOVERYPATH)){
					builder.setTitle("提示");
					builder.setMessage("确认刷入recovery.img？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface p1,int p2)
							{
								p1.dismiss();
								// dd writes the image from RECOVERYPATH to import_recovery. An
								// exit status of 0 counts as success, and any other status is
								// reported as a root failure.
								// dd runs on a thread of its own so the screen stays free, and the
								// result comes back on the UI thread.
								new Thread(new Runnable(){
										@Override
										public void run()
										{
											// result is the value RootCommand returns for the dd
											// command, and the UI callback below tests it against
											// 0.
											final int result=RootCmd.RootCommand(
													"dd if="+config.RECOVERYPATH+" of="+config.import_recovery);
											// Dialogs and toasts must be created on the UI thread,
											// so the result is posted back here.
											runOnUiThread(new Runnable(){
													@Override
													public void run()
													{
														// A screen recreated while dd ran has no window left for the dialog.
														if(isDestroyed())
															return;
														if(result==0){
															AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
															builder.setTitle("刷入成功提示");
															builder.setMessage("是否重启至Recovery模式");
															builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
																	@Override
																	public void onClick(DialogInterface p1,int p2)
																	{
																		p1.dismiss();
																		// Runs only after the user confirms; the device
																		// restarts into recovery through root.
																		RootCmd.RootCommand("reboot recovery");
																	}
															});
															builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
																	@Override
																	public void onClick(DialogInterface p1,int p2)
																	{
																		p1.dismiss();
																	}
															});
															builder.create().show();
														}
														else
															V_Helper.Toastshortshow(mActivity,"获取Root权限失败！");
													}
											});
										}
								}).start();
							}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface p1,int p2)
							{
								p1.dismiss();
							}
					});
					builder.create().show();
				}else{
					super.onStart();
					// Names config.RECOVERY as the file to copy into internal storage, the path
					// the check above looks for.
					builder.setTitle("提示")
					.setMessage
					(
					"没有找到recovery文件请先把"+config.RECOVERY+"放到内部存储\r\n（/storage/emulated/0/)目录下"
					)
					.setPositiveButton("知道了",null).show();
				}
				break;
        }
    }
}
