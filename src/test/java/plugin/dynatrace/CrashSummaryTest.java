/*
 * Checks how SessionBridge turns a Throwable into a CrashInfo holding a class name, a message
 * prefixed with the class, and a stack trace text that joins causes with "Caused by:" lines. The
 * second test checks the length limits. The message is cut to 1000 characters. A 201-deep chain is
 * cut to a length between 120000 and 128000, ending either inside a message or after a whole frame
 * line.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

import crash.CrashInfo;

public class CrashSummaryTest {
    @Test
    public void summarizesAChainedCrash() {
        IllegalStateException outer = new IllegalStateException("outer", new IOException("inner"));
        CrashInfo info = new SessionBridge(outer).buildStackSummary();
        assertEquals("java.lang.IllegalStateException", info.className);
        assertEquals("java.lang.IllegalStateException: outer", info.message);
        // Splitting on the cause marker gives two pieces, one for each throwable in the chain.
        String[] parts = info.stackTrace.split("\nCaused by: ");
        assertEquals(2, parts.length);
        // The first frame is this test method, because the outer exception was created here.
        assertTrue(parts[0].startsWith("java.lang.IllegalStateException: outer\n\tat plugin.dynatrace.CrashSummaryTest.summarizesAChainedCrash("));
        assertTrue(parts[1].startsWith("java.io.IOException: inner\n\tat "));
    }

    @Test
    public void keepsToTheCaps() {
        String longMessage = "m".repeat(5000);
        CrashInfo info = new SessionBridge(new RuntimeException(longMessage)).buildStackSummary();
        // 5000 characters in, 1000 out. The trace's first line repeats the same shortened message.
        assertEquals(1000, info.message.length());
        assertTrue(info.stackTrace.startsWith(info.message + "\n\tat "));

        // with frames, and without: a cause boundary can then fall at exactly 128000
        for (boolean withFrames : new boolean[] {true, false}) {
            Throwable chain = new RuntimeException(longMessage);
            for (int i = 0; i < 200; i++) {
                chain = new RuntimeException(longMessage, chain);
                if (!withFrames) {
                    // Without frames each throwable adds only its message line, so the cause
                    // boundaries land at different offsets than with frames.
                    chain.setStackTrace(new StackTraceElement[0]);
                }
            }
            String trace = new SessionBridge(chain).buildStackSummary().stackTrace;
            assertTrue(trace.length() > 120000 && trace.length() <= 128000);
            // The cut ends either inside a message of "m" characters or at the closing parenthesis
            // of a frame line.
            assertTrue(trace.endsWith("m") || trace.matches("(?s).*\\tat [^\\n]*\\)"));
        }
    }
}
