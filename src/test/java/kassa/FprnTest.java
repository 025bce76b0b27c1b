/*
 * Runs Fprn against the registrar model in stubs/ and checks both the boolean results and the text
 * printed as the receipt paper. Each test gets a fresh Fprn, and standard output is redirected
 * into a buffer that is read back as UTF-8. Error dialogs never wait for a person: a class-wide
 * AWT listener records each dialog's message and closes it. assertDialogs then checks the count
 * and the order of those messages.
 */
package kassa;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.Before;
import org.junit.Test;

// Fprn на стенде из stubs/: диалоги закрывает сам тест и запоминает их сообщения.
public class FprnTest {
    private static final List<String> dialogs = new ArrayList<>();
    private final ByteArrayOutputStream paper = new ByteArrayOutputStream();
    private Fprn fprn;

    static {
        // The modal JOptionPane would block the calling thread, so disposing the dialog as soon as
        // it opens lets the Fprn call return. The listener is static and registered once per class
        // load, which is why the @Before method clears the shared list.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                JDialog dialog = (JDialog) e.getSource();
                // This assumes the dialog's first component is the JOptionPane and that its
                // message is a String; any other dialog would fail the cast.
                dialogs.add((String) ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage());
                dialog.dispose();
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    @Before
    public void connect() throws Exception {
        dialogs.clear();
        // Autoflush is set so the stub's println and printf output reaches the buffer before
        // paper() reads it.
        System.setOut(new PrintStream(paper, true, "UTF-8"));
        fprn = new Fprn();
    }

    private String paper() throws Exception {
        return paper.toString("UTF-8");
    }

    private void assertDialogs(String... starts) {
        assertEquals(starts.length, dialogs.size());
        // Only prefixes are compared. The full message is passed as the failure text so that a
        // mismatch shows what was actually shown.
        for (int i = 0; i < starts.length; i++) assertTrue(dialogs.get(i), dialogs.get(i).startsWith(starts[i]));
    }

    private void openCheck() {
        fprn.openDay();
        fprn.setRegistrationMode();
        assertTrue(fprn.openCheck(1));
    }

    @Test
    public void sale() throws Exception {
        assertTrue(fprn.openDay());
        assertTrue(fprn.openCheck(2));
        assertTrue(fprn.insertLine("Хлеб", 2, 30.5, 0));
        assertTrue(fprn.insertLine("Молоко", 3, 80, 10));
        assertTrue(fprn.setDiscount(5));
        assertTrue(fprn.closeCheck());
        assertDialogs();
        assertTrue(paper().contains("Молоко, отдел 2"));
        // The check total is 2*30.5 = 61 plus 3*80*0.9 = 216, which gives 277; the 5% check
        // discount turns that into 263.15.
        assertTrue(paper().contains(String.format("Итог: %.2f", (2 * 30.5 + 3 * 80 * 0.9) * 0.95)));
    }

    @Test
    public void openCheckCancelsCheckLeftOpen() throws Exception {
        openCheck();
        assertTrue(fprn.openCheck(1));
        assertDialogs();
        assertTrue(paper().contains("Чек аннулирован"));
    }

    @Test
    public void refusedLineOrDiscountCancelsCheck() {
        openCheck();
        // A quantity of 0 is below the stub's minimum of 1, so the line is refused.
        assertFalse(fprn.insertLine("Хлеб", 0, 30, 0));
        assertTrue(fprn.openCheck(1));
        assertFalse(fprn.setDiscount(101));
        assertTrue(fprn.openCheck(1));
        assertDialogs("Ошибка регистрации строки", "Ошибка регистрации скидки");
    }

    @Test
    public void closeOrCancelWithoutCheck() {
        assertFalse(fprn.closeCheck());
        assertFalse(fprn.cancelCheck());
        assertDialogs("Ошибка закрытия чека", "Ошибка отмены чека");
    }

    @Test
    public void day() throws Exception {
        openCheck();
        assertTrue(fprn.insertLine("Хлеб", 2, 25, 0));
        assertTrue(fprn.closeCheck());
        assertTrue(fprn.openCheck(1));
        // The day is still open, so the stub rejects a second OpenSession.
        assertFalse(fprn.openDay());
        // A check is open, so the stub's SetMode refuses and the Z-report is never reached; this
        // is the source of the "Ошибка режима" dialog.
        assertFalse(fprn.closeDay());
        assertTrue(fprn.cancelCheck());
        assertTrue(fprn.closeDay());
        // Only the closed check counts toward the report: 2*25 = 50. The cancelled check adds
        // nothing.
        assertTrue(paper().contains(String.format("Z-отчет: чеков 1, выручка %.2f", 50.0)));
        // The day is already closed, so the report fails and the "Ошибка отчета" dialog is
        // expected.
        assertFalse(fprn.closeDay());
        assertDialogs("Ошибка открытия сессии", "Ошибка режима", "Ошибка отчета");
    }

    @Test
    public void showProperties() throws Exception {
        fprn.showProperties();
        assertTrue(paper().contains("DeviceEnabled=true"));
    }
}
