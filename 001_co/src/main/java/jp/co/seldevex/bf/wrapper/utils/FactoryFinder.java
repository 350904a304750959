/*
 * Picks an implementation class for a named interface from a service file on the class path and
 * creates it. find() reads the first line of META-INF/services/<name>, falling back from this
 * class's loader to the system loader. newInstance() then loads that class and calls its
 * no-argument constructor. Every failure is logged through LogWriter and ends in a null result, so
 * callers must be ready to use a default.
 */
package jp.co.seldevex.bf.wrapper.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 各インタフェースのファクトリクラスを探すユーティリティです。
 * 
 */
public final class FactoryFinder {
    private FactoryFinder(){}

    /**
     * 引数のクラスを列挙しているファイルを読み込みます。
     * このファイルはCLASSPATH上の 「META-INF/services/ 親インタフェース名」という名前の ファイルです。
     * 
     * @param factoryClassName
     *            親インタフェース名
     * @return ファイルに記載された実装クラスのインスタンス。見つからない場合はnull
     */
    public static Object find(String factoryClassName) {
        String spiClassName = null;
        // For example, the name jp.co.seldevex.bf.wrapper.utils.IUtils looks up
        // META-INF/services/jp.co.seldevex.bf.wrapper.utils.IUtils.
        final String serviceId = "META-INF/services/" + factoryClassName;

        InputStream is = null;
        is = FactoryFinder.class.getClassLoader().getResourceAsStream(serviceId);
        if (is == null) {
            is = ClassLoader.getSystemResourceAsStream(serviceId);
        }

        if (is != null) {
            BufferedReader br = null;
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(is,"UTF-8");
                br = new BufferedReader(isr);
                // Only the first line is read, and it is used as-is, so leading spaces or a
                // comment line there become part of the class name.
                spiClassName = br.readLine();
            } catch (UnsupportedEncodingException e) {
                LogWriter writer = LogWriter.getInstance();
                writer.writeLog(FactoryFinder.class, e);
            } catch (IOException e) {
                LogWriter writer = LogWriter.getInstance();
                writer.writeLog(FactoryFinder.class, e);
            } finally {
                try {
                    // Closing br also closes isr and the resource stream beneath it; each close
                    // has its own catch so a failure on one does not skip the other.
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    LogWriter writer = LogWriter.getInstance();
                    writer.writeLog(FactoryFinder.class, e);
                }
                try {
                    if (isr != null) {
                        isr.close();
                    }
                } catch (IOException e) {
                    LogWriter writer = LogWriter.getInstance();
                    writer.writeLog(FactoryFinder.class, e);
                }
            }

        }

        // A missing file, a read error or an empty first line all leave no name, so null is
        // returned without loading anything.
        if (spiClassName == null  || spiClassName.length() == 0) {
            return null;
        } else {
            final Object obj = newInstance(spiClassName);
            if (obj != null) {
                LogWriter writer = LogWriter.getInstance();
                writer.writeLog(FactoryFinder.class, obj.getClass().getName()
                        + "に切り替える");

            }
            return obj;
        }
    }

    /**
     * @param providerClassName
     *            実装クラス名
     * @return 実装クラス名のクラスインスタンス
     */
    private static Object newInstance(String providerClassName) {
        Class clazz = null;
        try {
            clazz = Class.forName(providerClassName);
            // Class.forName uses FactoryFinder's own class loader, even when the service file was
            // found by the system loader.
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            LogWriter writer = LogWriter.getInstance();
            writer.writeLog(FactoryFinder.class, e);
        } catch (InstantiationException e) {
            LogWriter writer = LogWriter.getInstance();
            writer.writeLog(FactoryFinder.class, e);
        } catch (IllegalAccessException e) {
            LogWriter writer = LogWriter.getInstance();
            writer.writeLog(FactoryFinder.class, e);
        } catch (SecurityException e) {
            LogWriter writer = LogWriter.getInstance();
            writer.writeLog(FactoryFinder.class, e);
        }
        // Reached only after a logged failure; an exception not caught above, such as one thrown
        // by the constructor itself, propagates to find().
        return null;
    }
}
