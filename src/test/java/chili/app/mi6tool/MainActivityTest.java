/*
 * Drives MainActivity through Robolectric against a fake device: battery readings are plain files
 * under the bms directory, root denial and reboots show up as marker files in the DEVICE
 * directory, and the recovery partition is the file at config.import_recovery. Before each test,
 * freshDevice resets all of these and the static s_check_system, then builds a new activity. Each
 * test then clicks a view, pumps the main looper (directly, or by polling through answer for work
 * that ends off the main thread) and checks view text, dialog messages, toasts or files.
 */
package chili.app.mi6tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import chili.app.mi6tool.Value.config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job through MainActivity, run inside stubs/device (README's test command). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String BMS = "/sys/class/power_supply/bms/";
	private static final Path PARTITION = Path.of(config.import_recovery);
	/**
	 * The su-denied marker makes root requests fail, as unlockFailsWithoutRootAndCancelRunsNothing
	 * shows; deleting it in freshDevice gives every test root by default.
	 */
	private static final File DENIED = new File(System.getenv("DEVICE"), "su-denied");
	private static final File REBOOT = new File(System.getenv("DEVICE"), "reboot");
	private static final byte[] IMAGE = "recovery image".getBytes();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void freshDevice() throws Exception {
		// Values are written as the kernel reports them: -450000 current shows as "+450mA" and
		// 4100000 voltage as "4100mV".
		write(BMS + "current_now", "-450000");
		write(BMS + "voltage_now", "4100000");
		write(BMS + "temp", "312");
		DENIED.delete();
		REBOOT.delete();
		new File(config.RECOVERYPATH).delete();
		// An empty partition lets a test prove by size 0 that nothing has been flashed yet.
		Files.write(PARTITION, new byte[0]);
		// s_check_system is static, so without this reset a status set in an earlier test would
		// carry over; null makes tv_check_system read "/system：null".
		Field status = MainActivity.class.getDeclaredField("s_check_system");
		status.setAccessible(true);
		status.set(null, null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void screenShowsDeviceAndBattery() {
		// The expected text is built from the Build fields, so it matches whatever device
		// Robolectric reports.
		assertEquals("型号：" + Build.MODEL + "\n设备名称：" + Build.DEVICE + "\n安卓版本：" + Build.VERSION.RELEASE
				+ " (SDK: " + Build.VERSION.SDK_INT + ")\n系统版本：" + Build.VERSION.INCREMENTAL, text(R.id.tv_phone_info));
		assertEquals("/system：null", text(R.id.tv_check_system));
		assertEquals("限制电流：2000mA", text(R.id.tv_constant_charge_current_max));
		assertEquals("目前容量：2850mAh", text(R.id.tv_charge_full));
		assertEquals("额定容量：3000mAh", text(R.id.tv_charge_full_design));
		assertEquals("循环次数：123", text(R.id.tv_cycle_count));
		assertEquals("健康程度：95％", text(R.id.tv_healthy));
		assertTrue(text(R.id.tv_end).endsWith("Version：1.0"));
	}

	@Test
	public void liveValuesRefreshEachSecondWithTheSignFlippedUntilDestroyed() throws Exception {
		// The reading -450000 is divided by 1000 and its sign is flipped, giving +450.
		assertEquals("电流：+450mA", text(R.id.tv_current));
		write(BMS + "current_now", "600000");
		write(BMS + "voltage_now", "3900000");
		write(BMS + "temp", "355");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("电流：-600mA", text(R.id.tv_current));
		assertEquals("电压：3900mV", text(R.id.tv_voltage));
		// Temperature is in tenths of a degree: 355 becomes 35.5.
		assertEquals("温度：35.5℃", text(R.id.tv_temp));
		// Once destroyed the refresh stops, so the new -700000 reading never reaches the screen.
		controller.destroy();
		write(BMS + "current_now", "-700000");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("电流：-600mA", text(R.id.tv_current));
	}

	@Test
	public void unlockSystem() {
		AlertDialog confirm = open(R.id.bt_unlock_sys);
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		assertEquals("已解锁", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(new File("/system/etc/unlock").exists());
		assertEquals("/system：可读写", text(R.id.tv_check_system));
	}

	@Test
	public void unlockFailsWithoutRootAndCancelRunsNothing() throws Exception {
		// Cancelling leaves the status at null, which shows that no unlock command ran.
		press(open(R.id.bt_unlock_sys), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("/system：null", text(R.id.tv_check_system));
		DENIED.createNewFile();
		press(open(R.id.bt_unlock_sys), AlertDialog.BUTTON_POSITIVE);
		assertEquals("解锁失败", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("/system：不可读写", text(R.id.tv_check_system));
	}

	@Test
	public void recoveryWithoutImageTellsWhereToPutIt() {
		assertTrue(message(open(R.id.bt_import_recovery)).startsWith("没有找到recovery文件"));
	}

	@Test
	public void flashRecoveryThenRebootIntoIt() throws Exception {
		AlertDialog reboot = flash();
		assertEquals("是否重启至Recovery模式", message(reboot));
		// The image bytes were copied unchanged into the partition file.
		assertEquals(new String(IMAGE), Files.readString(PARTITION));
		press(reboot, AlertDialog.BUTTON_POSITIVE);
		// The reboot marker holds the argument the reboot was asked for.
		assertEquals("recovery", Files.readString(REBOOT.toPath()).trim());
	}

	@Test
	public void flashRunsWhileTheScreenStaysFree() throws Exception {
		File image = new File(config.RECOVERYPATH);
		image.getParentFile().mkdirs();
		// mkfifo makes the image a named pipe, so reading it blocks until the feeder thread
		// writes.
		new ProcessBuilder("mkfifo", image.getPath()).start().waitFor();
		// dd reads the image from this pipe, which is fed two seconds after the click.
		Thread feeder = new Thread(() -> {
			try {
				Thread.sleep(2000);
				Files.write(image.toPath(), IMAGE);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		feeder.start();
		AlertDialog confirm = open(R.id.bt_import_recovery);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the looper has drained, the partition is still empty, so the copy runs off the
		// main thread while dd waits on the pipe.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Files.size(PARTITION));
		// Waits at most ten seconds for the feeder before the result is polled.
		feeder.join(10000);
		assertEquals("是否重启至Recovery模式", message(answer(confirm)));
		assertEquals(new String(IMAGE), Files.readString(PARTITION));
	}

	@Test
	public void rebootCancelledLeavesThePhoneUp() throws Exception {
		press(flash(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(REBOOT.exists());
	}

	@Test
	public void flashWithoutRootShowsToast() throws Exception {
		DENIED.createNewFile();
		assertEquals("确认刷入recovery.img？", message(flash()));
		assertEquals("获取Root权限失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void footerOpensTheChatGroup() {
		activity.findViewById(R.id.tv_end).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=group&uin=123456789&version=1", intent.getDataString());
	}

	/** Puts the image at RECOVERYPATH, confirms the flash and returns the dialog shown once it is done. */
	private AlertDialog flash() throws Exception {
		File image = new File(config.RECOVERYPATH);
		image.getParentFile().mkdirs();
		Files.write(image.toPath(), IMAGE);
		AlertDialog confirm = open(R.id.bt_import_recovery);
		assertEquals("确认刷入recovery.img？", message(confirm));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return answer(confirm);
	}

	/** Runs the main looper until the flash started from confirm has answered, and returns the dialog shown last. */
	private static AlertDialog answer(AlertDialog confirm) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart (about ten seconds), and stops as soon as a new
		// dialog replaces confirm or any toast appears. If only a toast appears, confirm is still
		// the latest dialog and is returned, which is why flashWithoutRootShowsToast reads the
		// confirm message back.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == confirm && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AlertDialog open(int button) {
		activity.findViewById(button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles a full second so work posted after the click, such as a result dialog or a status
		// update, runs before the test checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private static void write(String path, String value) throws Exception {
		// A trailing newline is added, as sysfs files end with one.
		Files.writeString(Path.of(path), value + "\n");
	}
}
