/*
 * Runs one shell command through su and returns the process exit code, where 0 means success.
 */
package chili.app.mi6tool.Util;

import java.io.DataOutputStream;

public class RootCmd {
	/*
	* 返回0代表成功
	*
	* */
	public static int RootCommand(String command) {
		// Stays 1 when su cannot be started or a step throws before the exit code is read.
		int result = 1;
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream D = new DataOutputStream(process.getOutputStream());
			D.writeBytes(command + "\n");
			D.flush();
			D.writeBytes("exit\n");
			D.flush();
			process.waitFor();
			result = process.exitValue();
			process.destroy();
		}catch (Exception ignored){}
		return result;
	}
}
