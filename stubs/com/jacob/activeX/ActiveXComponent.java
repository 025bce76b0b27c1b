// Стенд вместо моста JACOB с драйвером FPrnM45 и фискальным регистратором за ним.
// Хранит состояние регистратора; бумага регистратора - стандартный вывод.
package com.jacob.activeX;

import com.jacob.com.Variant;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActiveXComponent {
    private final Map<String, Variant> props = new LinkedHashMap<>();
    private int mode;
    private boolean dayOpen;
    private StringBuilder check; // открытый чек или null
    private double checkSum, dayTakings;
    private int dayChecks;

    /**
     * The progId is ignored and no COM object is created, unlike JACOB, which creates the COM
     * object named by progId.
     */
    public ActiveXComponent(String progId) { }

    public void setProperty(String name, Variant value) { props.put(name, value); }

    /**
     * Answers come from this in-memory model rather than a COM call. An unknown method name
     * returns -12 here, whereas JACOB throws an exception.
     */
    public Variant invoke(String method) { return new Variant(answer(method)); }

    private double num(String name) { return props.get(name).getDouble(); }

    private int answer(String method) {
        switch (method) {
            case "ShowProperties":
                System.out.println("Настройки: " + props);
                return 0;
            case "OpenSession":
                if (dayOpen) return -1; // смена уже открыта
                dayOpen = true;
                return 0;
            case "SetMode":
                if (check != null) return -2; // открыт чек
                mode = (int) num("Mode");
                return 0;
            case "OpenCheck":
                if (mode != 1) return -16;
                if (check != null) return -3802;
                if (!dayOpen) return -3; // смена не открыта
                check = new StringBuilder(String.format("Чек, тип %s%n", props.get("CheckType")));
                checkSum = 0;
                return 0;
            case "Registration":
                if (check == null) return -4; // нет открытого чека
                double quantity = num("Quantity"), price = num("Price");
                double disc = num("DiscountType") == 1 ? num("DiscountValue") : 0;
                if (quantity < 1) return -5;
                if (price < 0) return -6;
                if (disc < 0 || disc > 100) return -7; // скидка вне 0..100
                double sum = quantity * price * (100 - disc) / 100;
                check.append(String.format("%s, отдел %s: %.0f x %.2f, скидка %.0f%% = %.2f%n",
                        props.get("Name"), props.get("Department"), quantity, price, disc, sum));
                checkSum += sum;
                return 0;
            case "PercentsDiscount":
                if (check == null) return -4;
                double percents = num("Percents");
                if (num("Destination") != 0) return -8; // скидка только на весь чек
                if (percents < 0 || percents > 100) return -7;
                checkSum = checkSum * (100 - percents) / 100;
                check.append(String.format("Скидка на чек %.0f%%%n", percents));
                return 0;
            case "CloseCheck":
                if (check == null) return -4;
                if (num("TypeClose") != 0) return -9; // только наличными
                System.out.printf("%sИтог: %.2f%n", check, checkSum);
                dayChecks++;
                dayTakings += checkSum;
                check = null;
                return 0;
            case "CancelCheck":
                if (check == null) return -4;
                System.out.println("Чек аннулирован");
                check = null;
                return 0;
            case "Report":
                if (mode != 3 || num("ReportType") != 1) return -10; // Z-отчет только в режиме 3
                if (!dayOpen) return -11; // смена закрыта
                System.out.printf("Z-отчет: чеков %d, выручка %.2f%n", dayChecks, dayTakings);
                dayOpen = false;
                dayChecks = 0;
                dayTakings = 0;
                return 0;
        }
        return -12; // нет такого метода
    }
}
