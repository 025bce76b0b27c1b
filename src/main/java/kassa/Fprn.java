/*
 * Drives a fiscal printer through its COM driver, using JACOB to set properties on one shared
 * component and then invoke a driver method whose integer result is zero on success. Property
 * values persist on that component, so each method sets what the following invoke reads. Methods
 * that check a result show any nonzero code in a Swing error dialog and return false. A sale runs
 * openCheck, then insertLine for each item, optionally setDiscount, then closeCheck, while openDay
 * and closeDay bracket the shift.
 */
package kassa;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Variant;

import javax.swing.JOptionPane;

public class Fprn {
    private ActiveXComponent printer;
    
    /**
     * Failures are shown in a dialog and not rethrown, so construction always completes.
     */
    public Fprn(){
        try{
            printer = new ActiveXComponent("AddIn.FPrnM45");
            printer.setProperty("DeviceEnabled", new Variant(true)); // устанавливаем свойство
        }
        catch(Exception ex){
            JOptionPane.showMessageDialog(null, "Не найдена компонента \"FprnM45\"", "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    // всплывающее окно с настройками драйвера принтера
    public void showProperties(){
        printer.invoke("ShowProperties");
    }
    
    // открытие смены
    public boolean openDay(){
        // getInt turns the driver's Variant result into the return code checked below.
        int prnAnswer = printer.invoke("OpenSession").getInt(); // вызываем метод
        if(prnAnswer == 0) return true;

        JOptionPane.showMessageDialog(null, String.format("Ошибка открытия сессии. \n Код ошибки %s", prnAnswer), "Ошибка открытия", JOptionPane.ERROR_MESSAGE);
        return false;
    }
    
    // снятие Z-отчета
    public boolean closeDay(){

        // Установка режима
        printer.setProperty("Mode", new Variant(3)); // режим ФР
        // SetMode reads the Mode property set just above, so that order is required; a failure
        // here returns before Report runs.
        int prnAnswer = printer.invoke("SetMode").getInt();
        if(prnAnswer != 0){
            JOptionPane.showMessageDialog(null, String.format("Ошибка режима. \n Код ошибки %s", prnAnswer), "Ошибка режима", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Снятие отчета
        printer.setProperty("ReportType", new Variant(1)); // тип отчета
        // Report reads ReportType, which is set on the line above.
        prnAnswer = printer.invoke("Report").getInt();
        if(prnAnswer != 0){
            JOptionPane.showMessageDialog(null, String.format("Ошибка отчета. \n Код ошибки %s", prnAnswer), "Ошибка отчета", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    // set Registration Mode (Режим регистрации)
    public boolean setRegistrationMode(){
        printer.setProperty("Mode", new Variant(1)); 
        int prnAnswer = printer.invoke("SetMode").getInt();
        if(prnAnswer != 0){
            JOptionPane.showMessageDialog(null, String.format("Ошибка режима. \n Код ошибки %s", prnAnswer), "Ошибка режима", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    // Аннулирование чека
    public boolean cancelCheck(){
        int prnAnswer = printer.invoke("CancelCheck").getInt();
        if(prnAnswer == 0) return true;
        JOptionPane.showMessageDialog(null, String.format("Ошибка отмены чека. \n Код ошибки %s", prnAnswer), "Ошибка отмены", JOptionPane.ERROR_MESSAGE);
        return false;
    }
    
    // открытие чека
    public boolean openCheck(int sklad){
        printer.setProperty("CheckType", new Variant(1)); // тип чека
        // After each recovery step below OpenCheck is invoked again.
        int prnAnswer = printer.invoke("OpenCheck").getInt();
        // при коде -16 переходим в режим регистрации
        if(prnAnswer == -16){
            // setRegistrationMode has already shown its own dialog on failure, so this returns
            // without a second one.
            if(!setRegistrationMode()) return false;
            prnAnswer = printer.invoke("OpenCheck").getInt();
        }
        
        // при коде -3802 аннулируем незакрытый чек
        if(prnAnswer == -3802){
            // As with the mode switch, cancelCheck reports its own failure.
            if(!cancelCheck()) return false;
            prnAnswer = printer.invoke("OpenCheck").getInt();
        }
        
        // This holds the code from the last attempt: for example -16, then -3802 after the mode
        // switch, then 0 after the cancel succeeds with no dialog.
        if(prnAnswer != 0){
            JOptionPane.showMessageDialog(null, String.format("Ошибка открытия чека. \n Код ошибки %s", prnAnswer), "Ошибка открытия", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // Department is set only once a check has opened successfully.
        printer.setProperty("Department", new Variant(sklad));
        return true;
    }
    
    // добавление позиции
    public boolean insertLine(String name, int count, double price, int disc){
        printer.setProperty("Name", new Variant(name));
        printer.setProperty("Quantity", new Variant(count));
        printer.setProperty("Price", new Variant(price));
        printer.setProperty("DiscountType", new Variant(1)); // тип скидки
        printer.setProperty("DiscountValue", new Variant(disc)); // величина скидки
        // Registration reads the five properties set above, so all of them must be assigned before
        // this call.
        int prnAnswer = printer.invoke("Registration").getInt();
        if(prnAnswer == 0) return true;
        JOptionPane.showMessageDialog(null, String.format("Ошибка регистрации строки. Чек анулирован. \n Код ошибки %s", prnAnswer), "Ошибка регистрации", JOptionPane.ERROR_MESSAGE);
        // The result of cancelCheck is ignored, so this returns false either way, and a failed
        // cancel adds a second dialog.
        cancelCheck();
        return false;
    }
    
    // скидка в процентах
    public boolean setDiscount(int disc){
        printer.setProperty("Destination", new Variant(0)); 
        printer.setProperty("Percents", new Variant(disc));
        // PercentsDiscount uses the Destination and Percents values set just above it.
        int prnAnswer = printer.invoke("PercentsDiscount").getInt();
        if(prnAnswer == 0) return true;
        JOptionPane.showMessageDialog(null, String.format("Ошибка регистрации скидки. Чек анулирован. \n Код ошибки %s", prnAnswer), "Ошибка регистрации", JOptionPane.ERROR_MESSAGE);
        cancelCheck();
        return false;
    }
    
    // закрытие чека
    public boolean closeCheck(){
        printer.setProperty("TypeClose", new Variant(0)); // тип закрытия
        int prnAnswer = printer.invoke("CloseCheck").getInt();
        // Unlike insertLine and setDiscount, a failure here leaves the check open without
        // cancelling it.
        if(prnAnswer == 0) return true;
        JOptionPane.showMessageDialog(null, String.format("Ошибка закрытия чека. \n Код ошибки %s", prnAnswer), "Ошибка закрытия", JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
