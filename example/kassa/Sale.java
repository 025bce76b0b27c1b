// Пример кассовой смены через Fprn; здесь работает на стенде из stubs/.
package kassa;

public class Sale {
    public static void main(String[] args) {
        Fprn fprn = new Fprn(); // подключение и включение устройства
        fprn.showProperties();
        fprn.openDay();
        fprn.setRegistrationMode();
        if (fprn.openCheck(1)) {
            fprn.insertLine("Хлеб", 2, 30.5, 0);
            fprn.insertLine("Молоко", 3, 80, 10); // скидка 10% на строку
            fprn.setDiscount(5); // скидка 5% на чек
            fprn.closeCheck();
        }
        fprn.closeDay();
    }
}
