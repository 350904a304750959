/*
 * Logging entry point whose base methods do nothing. getInstance() tries to load and create
 * LogWriterImpl by name on each call and falls back to a plain LogWriter. Logging therefore
 * silently does nothing when that class cannot be loaded or created.
 */
package jp.co.seldevex.bf.wrapper.utils;

/**
 * ロギングする機構を提供します。本クラスはオーバライドして使用できます。
 * また{@link #getInstance()}メソッドを使用してインスタンスを取得します。
 * 
 */
public class LogWriter {
    /**
     * Package-private, so subclasses have to live in this package.
     */
    LogWriter() {
        super();
    }

    /**
     * 環境に応じたインスタンスを返します。
     * 
     * 
     * @return LogWriter実装クラス
     */
    public static LogWriter getInstance() {
        Class clazz = null;
        try {
            clazz = Class.forName("jp.co.seldevex.bf.wrapper.utils.LogWriterImpl");
            // A new object is created on every call; nothing is cached.
            return (LogWriter) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            return new LogWriter();
        } catch (InstantiationException e) {
            return new LogWriter();
        } catch (IllegalAccessException e) {
            return new LogWriter();
        } catch (SecurityException e) {
            return new LogWriter();
        }
    }

    /**
     * ログを出力します。
     * 
     * @param loggerClazz
     *            ロガーの呼び元で使用しているクラスを指定します。
     * @param message
     *            ログに出力するメッセージ
     */
    public void writeLog(Class loggerClazz, String message) {
        /* 本メソッドはオーバライドするためのメソッドです。 */
    }

    /**
     * Exceptionからスタックトレースを取り出しログに記録します。
     * 
     * @param loggerClazz
     *            ロガーの呼び元で使用しているクラスを指定します。
     * @param exception
     *            スタックトレースを取り出したい例外
     */
    public void writeLog(Class loggerClazz, Exception exception) {
        /* 本メソッドはオーバライドするためのメソッドです。 */
    }

}
