/*
 * Sends log lines to WLogger.log_write, prefixed with the caller's simple class name; the
 * exception variant renders the full stack trace into text first and then reuses the message
 * variant.
 */
package jp.co.seldevex.bf.wrapper.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import jp.co.seldevex.bf.jaciclib.WLogger;

/**
 * ログに出力する機構の実装クラスです。
 * 
 */
final class LogWriterImpl extends LogWriter {

    @Override
    public void writeLog(Class loggerClazz, String message) {
        final String name = loggerClazz.getName();
        final int index = name.lastIndexOf('.');
        String className;
        // Keeps the text after the last dot, so jp.co.seldevex.bf.wrapper.utils.FactoryFinder
        // gives FactoryFinder, and a name with no dot is kept whole.
        if (index > 0) {
            className = name.substring(index + ".".length());
        } else {
            className = name;
        }

        WLogger.log_write("----" + className + " " + message);
    }

    @Override
    public void writeLog(Class loggerClazz, Exception exception) {
        final StringBuffer trace = new StringBuffer();
        Writer writer = new StringBufferWriter(trace);
        PrintWriter printWriter = new PrintWriter(writer);
        // Printing then closing flushes the whole trace into trace, and StringBufferWriter's empty
        // close keeps the buffer usable.
        exception.printStackTrace(printWriter);
        printWriter.close();
        writeLog(loggerClazz, trace.toString());
    }

    /**
     * Minimal Writer that appends every character written to it into the shared StringBuffer.
     */
    private static class StringBufferWriter extends Writer {
        private StringBuffer message;

        public StringBufferWriter(StringBuffer buf) {
            this.message = buf;
        }

        @Override
        public void close() throws IOException {
        }

        @Override
        public void flush() throws IOException {
        }

        @Override
        public void write(char[] cbuf, int off, int len) throws IOException {
            for (int i = off; i < off + len; ++i) {
                this.message.append(cbuf[i]);
            }
        }
    }
}
