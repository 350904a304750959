/*
 * Writes timestamped lines to up to two Shift-JIS log files chosen by bits of LOGVALUE: bit 1
 * opens an info log under LOGDIR\Info and bit 2 a debug log under LOGDIR\Log. The order is: set
 * LOGDIR and LOGVALUE, call log_i_init or log_init, write with log_i_write or log_write, then
 * flush and close with log_i_final or log_final. The writers are static, so all callers share one
 * file of each kind. Each write or final call needs its init to have run with the same bit set.
 */
package jp.co.seldevex.bf.jaciclib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Time;
import java.util.Date;

/**
 * ログを出力する処理。<BR>
 */
public final class WLogger {

	/**
	 * ログ出力先ディレクトリ
	 */
	public static String LOGDIR = null;
	/**
	 * ログ出力レベル <BR>
	 * インフォログ出力:  0x00000001    1 << 0(1) <BR>
	 * デバッグログ出力:  0x00000002    1 << 1(2) <BR>
	 */
	public static int LOGVALUE = 0;
	
	/**
	 * ********************DeBug Log OSBJECT********************<BR>
	 */
	static PrintWriter	DEBUGLOG = null;
	
	/**
	 * ********************Information Log OSBJECT********************<BR>
	 */
	static PrintWriter	INFOLOG = null;

    /**
     * ログに見やすいの為、wrapperのVERSION情報定数定義
     */
	private static final String VERSION = "2.0.2";
	
	/**
	 * private constructor
	 */
	private WLogger() {
	}

	/**
	 * Info出力版：情報ファイル生成
	 * @throws IOException 処理異常
	 */
	public static void log_i_init() throws IOException{

		String strLogDir = null;
		
		// With LOGVALUE 0 nothing is opened, so INFOLOG stays as it was.
		if (LOGVALUE == 0) {
			return ;
		}
		
		Date dateNow = new Date();
		java.sql.Date dateToday = new java.sql.Date(dateNow.getTime());
		Time timeNow = new Time(dateNow.getTime());
		
		//#I バージョン#######################################################################
		if ((LOGVALUE & 1) == 1){
			// The path is joined with backslashes, and the Info folder must already exist under
			// LOGDIR or FileOutputStream throws.
			strLogDir = LOGDIR + "\\" + "Info";
			// Time.toString gives hh:mm:ss, so the substrings drop the colons: at 09:05:07 the
			// name is the yyyy-mm-dd date followed by " 090507.log".
			INFOLOG = new PrintWriter(new OutputStreamWriter(
                    		new FileOutputStream(strLogDir + "\\"
		            		                            + dateToday.toString() + " "
		            		                            + timeNow.toString().substring(0,2)
		            		                            + timeNow.toString().substring(3,5)
		            		                            + timeNow.toString().substring(6,8) + ".log"), "SJIS"));
			
		}
	}

	/**
	 * DeBug出力版：情報ファイル生成
	 * @throws IOException 処理異常
	 */
	public static void log_init() throws IOException{
		
		String strLogDir = null;
		
		if (LOGVALUE == 0) {
			return ;
		}
		
		Date dateNow = new Date();
		java.sql.Date dateToday = new java.sql.Date(dateNow.getTime());
		Time timeNow = new Time(dateNow.getTime());
		
		//#D バージョン#######################################################################
		if ((LOGVALUE & 2) == 2){
			// Same file naming as the info log, but placed in the Log folder.
			strLogDir = LOGDIR + "\\" + "Log";
			DEBUGLOG = new PrintWriter(new OutputStreamWriter(
                    	new FileOutputStream(strLogDir + "\\"
		                        + dateToday.toString() + " "
		                        + timeNow.toString().substring(0,2)
		                        + timeNow.toString().substring(3,5)
		                        + timeNow.toString().substring(6,8) + ".log"), "SJIS"));

		}
	}

	/**
	 * Log出力
	 * @param strLog メッセージ
	 */
	public static void log_i_write(String strLog){
		Date dateNow;
		java.sql.Date dateToday;
		Time timeNow;	

		if (LOGVALUE == 0) {
			return ;
		}
		
		dateNow = new Date();
		dateToday = new java.sql.Date(dateNow.getTime());
		timeNow = new Time(dateNow.getTime());

		//#I バージョン#######################################################
		if ((LOGVALUE & 1) == 1){
			// Each entry is prefixed with "(date time)" and ended with CR LF; nothing is flushed
			// here, so text may stay buffered until log_i_final runs.
			INFOLOG.write("(" + dateToday.toString() +
							" " + timeNow.toString() + ")" + strLog + "\r\n");
		}
	}

	/**
	 * Log出力
	 * @param strLog メッセージ
	 */
	public static void log_write(String strLog){
		String strM1 = null;
		String strM2 = null;
		Date dateNow;
		java.sql.Date dateToday;
		Time timeNow;		
		String strFile = "";
		int intP = 0;
		
		// Null messages are dropped; there is no separate LOGVALUE 0 check, because the bit-2 test
		// below already fails for 0.
		if (strLog == null){
			return ;
		}
		
		dateNow = new Date();
		dateToday = new java.sql.Date(dateNow.getTime());
		timeNow = new Time(dateNow.getTime());
		
		//#D バージョン#######################################################
		if ((LOGVALUE & 2) == 2){
			strFile = "wrapper.java";
	    	// The version tag goes right after the last "wrapper.java" in the message, or failing
	    	// that after the last "wrapperlib.java": "at wrapper.java:10" becomes "at
	    	// wrapper.java[Ver2.0.2]:10", and messages with neither keep their text.
	    	intP = strLog.lastIndexOf(strFile);
			
	    	if (intP != -1){
				strM1 = strLog.substring(0, intP + strFile.length());
				strM2 = strLog.substring(intP + strFile.length(), strLog.length());
				strLog = strM1 + "[Ver" + VERSION + "]" + strM2;
			} else {
	        	strFile = "wrapperlib.java";
				intP = strLog.lastIndexOf(strFile);
				if (intP != -1){
					strM1 = strLog.substring(0, intP + strFile.length());
					strM2 = strLog.substring(intP + strFile.length(), strLog.length());
					strLog = strM1 + "[Ver" + VERSION + "]" + strM2;
				}
			}
	    	DEBUGLOG.write("(" + dateToday.toString() +
	    					" " + timeNow.toString() + ")" + strLog + "\r\n");
		}
	}

	/**
	 * INFOストリーム終了
	 */
	public static void log_i_final(){
		
		if (LOGVALUE == 0) {
			return ;
		}
		
		//#I バージョン#######################################################
		if ((LOGVALUE & 1) == 1){
			INFOLOG.flush();
			INFOLOG.close();		
		}
	}

	/**
	 * DEBUGストリーム終了
	 */
	public static void log_final(){
		
		if (LOGVALUE == 0) {
			return ;
		}

		//#D バージョン#######################################################
		if ((LOGVALUE & 2) == 2){
			DEBUGLOG.flush();
			DEBUGLOG.close();
		}
	}
}
